/*
 * Lets the user pick a poster background and an aspect ratio, then passes the choice on to
 * EditActivity. A three-column grid lists bundled background images or tiled textures, and the
 * grid is rebuilt whenever the tab or one of five size buttons changes. A color dialog and a
 * gallery-plus-crop path are the other two sources. Every source ends the same way: extras "from"
 * (1 asset, 2 texture, 3 cropped image URI, 4 color), "bg" and "size" either start EditActivity
 * when this screen was opened with from 1, or go back as the result otherwise. Alongside this it
 * loads an adaptive banner, preloads an interstitial with a fallback ad SDK, and keeps a
 * three-second countdown that carries over a pause and resume.
 */
package com.brarivio.postermaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements the uCrop fragment callback, so crop results can arrive through onCropFinish as well
 * as through onActivityResult; both routes end in handleCropResult.
 */
public class CreateActivity extends AppCompatActivity implements UCropFragmentCallback {
    RecyclerView recyclerView;
    ImageView backgrounds, texture, pickImage, pickColor, back;
    ImageView size11, size34, size43, size916, size169;
    /**
     * Drawable id of the frame thumbnail drawn over every grid cell. The size buttons change it so
     * the preview matches the chosen ratio, and it starts at the 1:1 frame to match bgSize 0.
     */
    int currentImage = R.drawable.ic_1_1_thumb;
    /**
     * Active tab: 1 for backgrounds, 0 for textures. The size buttons read it to rebuild the grid
     * from the same source, while the adapter uses its own codes, 1 and 2.
     */
    int choice = 1;

    /**
     * Request code for the gallery chooser; onActivityResult matches it to send the picked URI
     * into the cropper.
     */
    public static final int GALLERY_CODE = 102;
    public static final int GALLERY_REQUEST_PERMISSION = 105;

    /**
     * Mode read from the launching intent. A value of 1 means push EditActivity with the chosen
     * background. Any other value means hand the choice back to the caller through setResult and
     * finish.
     */
    int from;
    /**
     * Selected aspect ratio index: 0 is 1:1, 1 is 3:4, 2 is 4:3, 3 is 9:16 and 4 is 16:9. It is
     * sent as the size extra and also picks the crop ratio in startCrop.
     */
    int bgSize = 0;

    /**
     * Created in loadBanner only after the first layout, so the lifecycle methods null-check it
     * before pausing, resuming or destroying it.
     */
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Preloaded interstitial or null; loadInterstitialAd and its callbacks decide when it is set
     * and when it is cleared.
     */
    private InterstitialAd interstitialAd;
    private CountDownTimer interstitialCountDownTimer;
    /**
     * True from the moment a countdown starts until its onFinish runs; onResume restarts the
     * countdown only while this is set.
     */
    private boolean interstitialTimerIsInProgress;
    /**
     * Milliseconds left on the countdown, refreshed on each 50 ms tick, so a resume carries on
     * from the pause. Example: paused with 1200 ms left, onResume starts a new 1200 ms countdown.
     */
    private long interstitialTimerMilliseconds;
    /**
     * Full length of the countdown started from onCreate.
     */
    private static final long INTERSTITIAL_LENGTH_MILLISECONDS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature is requested before any content is set, as the framework requires. The bar
        // is then hidden and the window made fullscreen so the picker fills the screen.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fallback ad SDK is started with its splash and automatic interstitials turned off,
        // so it shows an ad only when displayInterstitialAd asks for one.
        StartAppSDK.init(this,getString(R.string.start_app_id),false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.activity_create);

        // The completion listener is empty; the banner and interstitial loads below are issued
        // without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Container that loadBanner fills; its measured width drives the banner size.
        adContainerView = findViewById(R.id.bannerAd);

        // Posting defers the banner until after the first layout pass, so getAdSize can usually
        // read the container's real width instead of 0.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        // interstitialAd stays null until the load callback runs, so startInterstitialAdTimer
        // issues another load request before it begins the three-second countdown.
        loadInterstitialAd();
        startInterstitialAdTimer();

        // Applies Toasty's current configuration before any toast is shown.
        Toasty.Config.getInstance().apply();
        // The launching intent must carry extras. getInt returns 0 when "from" is absent, and this
        // screen treats 0 like any caller other than 1.
        from = getIntent().getExtras().getInt("from");
        recyclerView = findViewById(R.id.recyclerView);
        backgrounds = findViewById(R.id.backgrounds);
        texture = findViewById(R.id.texture);
        pickImage = findViewById(R.id.pickImage);
        pickColor = findViewById(R.id.pickColor);
        back = findViewById(R.id.back);

        size11 = findViewById(R.id.size11);
        size34 = findViewById(R.id.size34);
        size43 = findViewById(R.id.size43);
        size916 = findViewById(R.id.size916);
        size169 = findViewById(R.id.size169);

        // Grid thumbnails for the background tab, paired by index with alIconNormal: tapping cell
        // k sends alIconNormal[k], so both arrays must keep the same length and order.
        final String alIconSmall[] = {
                "background/thumb_b1.jpg",
                "background/thumb_b2.jpg",
                "background/thumb_b3.jpg",
                "background/thumb_b4.jpg",
                "background/thumb_b5.jpg",
                "background/thumb_b6.jpg",
                "background/thumb_b7.jpg",
                "background/thumb_b8.jpg",
                "background/thumb_b9.jpg",
                "background/thumb_b10.jpg",
                "background/thumb_b11.jpg",
                "background/thumb_b12.jpg",
                "background/thumb_b13.jpg",
                "background/thumb_b14.jpg",
                "background/thumb_b15.jpg",
                "background/thumb_b16.jpg",
                "background/thumb_b17.jpg",
                "background/thumb_b18.jpg",
                "background/thumb_b19.jpg",
                "background/thumb_b20.jpg",
                "background/thumb_b21.jpg",
                "background/thumb_b22.jpg",
                "background/thumb_b23.jpg",
                "background/thumb_b24.jpg",
                "background/thumb_b25.jpg",
                "background/thumb_b26.jpg",
                "background/thumb_b27.jpg",
                "background/thumb_b28.jpg",
                "background/thumb_b29.jpg",
                "background/thumb_b30.jpg",
                "background/thumb_b31.jpg",
                "background/thumb_b32.jpg",
                "background/thumb_b33.jpg",
                "background/thumb_b34.jpg",
                "background/thumb_b35.jpg",
                "background/thumb_b36.jpg",
                "background/thumb_b37.jpg",
                "background/thumb_b38.jpg",
                "background/thumb_b39.jpg",
                "background/thumb_b40.jpg"
        };
        // Full-size background assets. Only their path string leaves this screen, as the bg extra.
        final String alIconNormal[] = {
                "background/b1.jpg",
                "background/b2.jpg",
                "background/b3.jpg",
                "background/b4.jpg",
                "background/b5.jpg",
                "background/b6.jpg",
                "background/b7.jpg",
                "background/b8.jpg",
                "background/b9.jpg",
                "background/b10.jpg",
                "background/b11.jpg",
                "background/b12.jpg",
                "background/b13.jpg",
                "background/b14.jpg",
                "background/b15.jpg",
                "background/b16.jpg",
                "background/b17.jpg",
                "background/b18.jpg",
                "background/b19.jpg",
                "background/b20.jpg",
                "background/b21.jpg",
                "background/b22.jpg",
                "background/b23.jpg",
                "background/b24.jpg",
                "background/b25.jpg",
                "background/b26.jpg",
                "background/b27.jpg",
                "background/b28.jpg",
                "background/b29.jpg",
                "background/b30.jpg",
                "background/b31.jpg",
                "background/b32.jpg",
                "background/b33.jpg",
                "background/b34.jpg",
                "background/b35.jpg",
                "background/b36.jpg",
                "background/b37.jpg",
                "background/b38.jpg",
                "background/b39.jpg",
                "background/b40.jpg"
        };
        // Texture assets. The same array serves as both the thumbnail list and the full-size list,
        // so the tiled preview and the path sent on a tap are the same file.
        final String alTextureSmall[] = {
                "background/t1.jpg",
                "background/t2.jpg",
                "background/t3.jpg",
                "background/t4.jpg",
                "background/t5.jpg",
                "background/t6.jpg",
                "background/t7.jpg",
                "background/t8.jpg",
                "background/t9.jpg",
                "background/t10.jpg",
                "background/t11.jpg",
                "background/t12.jpg",
                "background/t13.jpg",
                "background/t14.jpg",
                "background/t15.jpg",
                "background/t16.jpg",
                "background/t17.jpg",
                "background/t18.jpg",
                "background/t19.jpg",
                "background/t20.jpg",
                "background/t21.jpg",
                "background/t22.jpg",
                "background/t23.jpg",
                "background/t24.jpg",
                "background/t25.jpg",
                "background/t26.jpg",
                "background/t27.jpg",
                "background/t28.jpg",
                "background/t29.jpg",
                "background/t30.jpg",
                "background/t31.jpg",
                "background/t32.jpg",
                "background/t33.jpg",
                "background/t34.jpg",
                "background/t35.jpg",
                "background/t36.jpg",
                "background/t37.jpg",
                "background/t38.jpg",
                "background/t39.jpg",
                "background/t40.jpg"
        };

        // The first grid shows backgrounds with the 1:1 frame, matching choice 1 and bgSize 0.
        // Adapter code 1 draws plain images rather than tiled ones.
        MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myadapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With from 1 no caller is waiting for a result, so back just closes. Otherwise an
                // empty RESULT_CANCELED tells the caller that nothing was chosen.
                if (from == 1) {
                    finish();
                } else {
                    Intent data = new Intent();
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            }
        });

        backgrounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs replaces the adapter and the layout manager outright. The current
                // size frame is kept because currentImage is passed into the new adapter.
                choice = 1;
                backgrounds.setImageResource(R.drawable.ic_action_background_on);
                texture.setImageResource(R.drawable.ic_action_texture_off);
                MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(myadapter);
            }
        });
        texture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice = 0;
                texture.setImageResource(R.drawable.ic_action_texture_on);
                backgrounds.setImageResource(R.drawable.ic_action_background_off);
                // Adapter code 2 makes cells tile their image and makes a tap send from 2.
                MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(myadapter);
            }
        });
        pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before Android 13, without the storage permission, this tap only asks for it and
                // does not open the picker. From 13 on the permission is never granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CreateActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            GALLERY_REQUEST_PERMISSION);
                } else {
                    // ACTION_GET_CONTENT with an image MIME filter, wrapped in a chooser. The
                    // picked URI comes back in onActivityResult under GALLERY_CODE.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_CODE);
                }
            }
        });
        pickColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the app's text color, and the false flag leaves the alpha
                // slider off.
                int defaultColor = ContextCompat.getColor(CreateActivity.this, R.color.colorText);
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(CreateActivity.this, defaultColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        if (from == 1) {
                            Intent i = new Intent(CreateActivity.this, EditActivity.class);
                            i.putExtra("from", 4);
                            // The picked ARGB int travels as a decimal string, so opaque red
                            // 0xFFFF0000 becomes "-65536" and has to be parsed back as a signed
                            // int.
                            i.putExtra("bg", color + "");
                            i.putExtra("size", bgSize);
                            startActivity(i);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("from", 4);
                            data.putExtra("bg", color + "");
                            data.putExtra("size", bgSize);
                            // Returning and finishing here hands the color to the caller without
                            // this screen starting EditActivity itself.
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                    // Cancelling leaves this screen unchanged.
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dialog.show();
            }
        });
        // Each size button sets bgSize and the matching frame thumbnail, turns all five buttons
        // off and then lights its own. It then rebuilds the grid for the active tab so every cell
        // redraws with the new frame.
        size11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSize = 0;
                currentImage = R.drawable.ic_1_1_thumb;
                // Resetting all five buttons first keeps exactly one of them shown as on.
                disableSizeButtons();
                size11.setImageResource(R.drawable.ic_1_1_on);
                if (choice == 1) {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                } else {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                }
            }
        });
        // Same steps as the 1:1 button, with index 1 and the 3:4 frame.
        size34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSize = 1;
                currentImage = R.drawable.ic_3_4_thumb;
                disableSizeButtons();
                size34.setImageResource(R.drawable.ic_3_4_on);
                if (choice == 1) {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                } else {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                }
            }
        });
        // Same steps, with index 2 and the 4:3 frame.
        size43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSize = 2;
                currentImage = R.drawable.ic_4_3_thumb;
                disableSizeButtons();
                size43.setImageResource(R.drawable.ic_4_3_on);
                if (choice == 1) {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                } else {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                }
            }
        });
        // Same steps, with index 3 and the 9:16 frame.
        size916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSize = 3;
                currentImage = R.drawable.ic_9_16_thumb;
                disableSizeButtons();
                size916.setImageResource(R.drawable.ic_9_16_on);
                if (choice == 1) {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                } else {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                }
            }
        });
        // Same steps, with index 4 and the 16:9 frame; startCrop also maps any index outside 0 to
        // 3 to this ratio.
        size169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSize = 4;
                currentImage = R.drawable.ic_16_9_thumb;
                disableSizeButtons();
                size169.setImageResource(R.drawable.ic_16_9_on);
                if (choice == 1) {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alIconSmall, alIconNormal, null, currentImage, 1);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                } else {
                    MyRecyclerAdapter myadapter = new MyRecyclerAdapter(alTextureSmall, alTextureSmall, null, currentImage, 2);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(myadapter);
                }
            }
        });

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The countdown is cancelled but interstitialTimerIsInProgress stays set, so onResume can
        // restart it from the milliseconds that were left.
        interstitialCountDownTimer.cancel();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Only an unfinished countdown is restarted, using the remainder recorded by the last tick
        // before the pause.
        if (interstitialTimerIsInProgress) {
            resumeInterstitialAdTimer(interstitialTimerMilliseconds);
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh banner on each call and clears the container first, so the container holds
     * only this one AdView.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The size must be set before loadAd is called; it is an adaptive size worked out from the
        // container width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);


        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
    }
    /**
     * Converts the available width to density-independent pixels for an anchored adaptive banner.
     * The container width is used once it has been laid out; while it is still 0, the full screen
     * width is used instead. Example: 1080 px at density 2.75 gives (int) 392.7, which is 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests an interstitial asynchronously. interstitialAd is null until a load succeeds, and
     * it goes back to null after a dismissal, a failure to show or a failed load.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Stored so that displayInterstitialAd can show it; the content callback
                        // below is attached before the ad can be shown.
                        CreateActivity.this.interstitialAd = ad;

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                               // After a dismissal a new ad is requested, so the next grid tap can
                               // have one ready.
                               loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the preloaded interstitial, or the fallback SDK's ad when none is held, and then
     * starts another load either way. It is called from a grid tap after EditActivity has been
     * started or the result has been set and finish called.
     */
    public void displayInterstitialAd() {
        if (interstitialAd != null) {
            // The activity is passed as the host for the full-screen ad; a dismissal then runs the
            // callback set in loadInterstitialAd.
            interstitialAd.show(this);
        }
        else{
            // Fallback used when no interstitial has loaded yet, or when it was cleared after a
            // dismissal or a failure.
            StartAppAd.showAd(this);
        }
        loadInterstitialAd();
    }

    /**
     * Requests an interstitial if none is held, then begins a full-length countdown through
     * resumeInterstitialAdTimer.
     */
    private void startInterstitialAdTimer() {
        if(interstitialAd==null){
            loadInterstitialAd();
        }
        resumeInterstitialAdTimer(INTERSTITIAL_LENGTH_MILLISECONDS);
    }
    /**
     * Replaces any earlier countdown with a new one of the given length. The countdown is only
     * created here, and starting it is left to the caller.
     */
    private void createInterstitialAdTimer(long milliseconds) {
        if (interstitialCountDownTimer != null) {
            interstitialCountDownTimer.cancel();
        }

        // A 50 ms interval keeps the recorded remainder within about 50 ms of the true value.
        interstitialCountDownTimer = new CountDownTimer(milliseconds, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                interstitialTimerMilliseconds = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Only onFinish clears the flag, so a cancelled countdown still counts as in
                // progress.
                interstitialTimerIsInProgress = false;
            }
        };
    }
    /**
     * Marks the countdown as running and records its full length before creating and starting it,
     * so a pause before the first tick still has a remainder to resume from.
     */
    private void resumeInterstitialAdTimer(long milliseconds) {
        interstitialTimerIsInProgress = true;
        interstitialTimerMilliseconds = milliseconds;
        createInterstitialAdTimer(milliseconds);
        interstitialCountDownTimer.start();
    }

    /**
     * Holds the two images of a grid cell from item_image: imageSize gets the size frame and
     * imageBg gets the background or texture.
     */
    private class GridHolder extends RecyclerView.ViewHolder {
        ImageView imageSize;
        ImageView imageBg;

        public GridHolder(final View itemView) {
            super(itemView);
            imageSize = itemView.findViewById(R.id.imageSize);
            imageBg = itemView.findViewById(R.id.imageBg);
        }
    }

    /**
     * Grid adapter over asset paths. Code 1 decodes each thumbnail into the image, and code 2
     * tiles it as the view background. A tap sends the full-size path at the same index with from
     * 1 or 2.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<GridHolder> {
        /**
         * Here choice is the adapter's own code, 1 or 2, and it shadows the activity field of the
         * same name. imgSize holds a drawable resource id, not a dimension.
         */
        int choice, imgSize;
        String[] alIconSmall;
        String[] alIconNormal;
        Drawable[] texture;

        public MyRecyclerAdapter(String[] alIconSmall, String[] alIconNormal, Drawable[] texture, int imgSize, int choice) {
            this.alIconSmall = alIconSmall;
            this.alIconNormal = alIconNormal;
            this.texture = texture;
            this.imgSize = imgSize;
            this.choice = choice;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, as RecyclerView requires.
            View view = LayoutInflater.from(CreateActivity.this).inflate(R.layout.item_image, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(GridHolder holder, final int position) {
            // Every cell gets the same frame drawable, the one for the current size.
            holder.imageSize.setImageResource(imgSize);
            // Assets are decoded on the main thread at each bind. In this branch a null from
            // getBitmapFromAssets leaves the image empty.
            if (choice == 1)
                holder.imageBg.setImageBitmap(getBitmapFromAssets(alIconSmall[position]));
            else {
                // textures are shown tiled
                BitmapDrawable b = new BitmapDrawable(getBitmapFromAssets(alIconSmall[position]));
                // REPEAT on both axes fills the cell with copies of the bitmap instead of
                // stretching a single copy.
                b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                holder.imageBg.setBackgroundDrawable(b);
            }
            // position is captured as final at bind time, so the click uses the index this holder
            // was bound for.
            holder.imageBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choice == 1) {
                        // The four branches differ only in the from code (1 for backgrounds, 2 for
                        // textures) and in whether the extras start EditActivity or go back as the
                        // result.
                        if (from == 1) {
                            Intent i = new Intent(CreateActivity.this, EditActivity.class);
                            i.putExtra("from", 1);
                            i.putExtra("bg", alIconNormal[position]);
                            i.putExtra("size", bgSize);
                            startActivity(i);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("from", 1);
                            data.putExtra("bg", alIconNormal[position]);
                            data.putExtra("size", bgSize);
                            setResult(RESULT_OK, data);
                            finish();

                        }
                    } else {

                        if (from == 1) {
                            Intent i = new Intent(CreateActivity.this, EditActivity.class);
                            i.putExtra("from", 2);
                            i.putExtra("bg", alIconNormal[position]);
                            i.putExtra("size", bgSize);
                            startActivity(i);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("from", 2);
                            data.putExtra("bg", alIconNormal[position]);
                            data.putExtra("size", bgSize);
                            setResult(RESULT_OK, data);
                            finish();

                        }
                    }
                    // Runs on every grid tap, after the navigation has already been requested.
                    displayInterstitialAd();

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the thumbnail array, so the full-size array must be at least as
            // long.
            return alIconSmall.length;
        }
    }

    /**
     * Shows all five size buttons as off; each caller then lights the selected one.
     */
    public void disableSizeButtons() {
        size11.setImageResource(R.drawable.ic_1_1_off);
        size34.setImageResource(R.drawable.ic_3_4_off);
        size43.setImageResource(R.drawable.ic_4_3_off);
        size916.setImageResource(R.drawable.ic_9_16_off);
        size169.setImageResource(R.drawable.ic_16_9_off);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under uCrop's request code goes to handleCropResult. This is the route taken
        // when startCrop launches the crop screen as an activity.
        if(resultCode==RESULT_OK&&requestCode== UCrop.REQUEST_CROP){  //UCROP
            handleCropResult(data);
        }
        // A picked image goes to the cropper instead of straight to the editor, so it leaves this
        // screen at the selected aspect ratio.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) { //from gallery.

            //handling Image with Ucrop
            if (data != null) {
                // The picker's content URI is passed on unchanged; uCrop reads it and writes the
                // crop to the cache file named in startCrop.
                final Uri i = data.getData();
                startCrop(i);
            }
        }
    }

    /**
     * Loader state reported by the crop fragment is ignored.
     */
    @Override
    public void loadingProgress(boolean showLoader) {

    }
    /**
     * Opens uCrop locked to the ratio of bgSize. Output always goes to the same file in the app
     * cache, so each crop overwrites the one before.
     */
    private void startCrop(@NonNull Uri uri) {
        UCrop.Options options = new UCrop.Options();
        // crop aspect ratio follows the selected size
        if (bgSize == 0) {
            options.withAspectRatio(1, 1);
        } else if (bgSize == 1) {
            options.withAspectRatio(3, 4);
        } else if (bgSize == 2) {
            options.withAspectRatio(4,3);
        } else if (bgSize == 3) {
            options.withAspectRatio(9,16);
        } else {
            options.withAspectRatio(16,9);
        }

        // The crop screen's colors and title come from app resources.
        options.setToolbarColor(getResources().getColor(R.color.colorWhite));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));
        options.setToolbarTitle(getResources().getString(R.string.cropTitle));
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "croppedImage.png")))
                .withOptions(options)
                .start(this);

    }
    /**
     * Crop results from the fragment arrive here, and codes other than RESULT_OK are ignored.
     */
    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropResult(result.mResultData);
                break;
        }
    }
    /**
     * Reads the output URI from the crop result and sends it as bg with from 3, using the same
     * push-or-return rule as the other sources. A missing URI shows an error toast and leaves the
     * screen open.
     */
    private void handleCropResult(@NonNull Intent result) {
        // getOutput returns the destination URI that uCrop put in the result, which is the cache
        // file from startCrop.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            if (from == 1) {
                Intent i = new Intent(CreateActivity.this, EditActivity.class);
                i.putExtra("from", 3);
                i.putExtra("bg", resultUri.toString());
                i.putExtra("size", bgSize);
                startActivity(i);
            } else {
                Intent data = new Intent();
                data.putExtra("from", 3);
                data.putExtra("bg", resultUri.toString());
                data.putExtra("size", bgSize);
                setResult(RESULT_OK, data);
                finish();
            }

        } else {
            // The screen stays open after this toast, so the user can pick another image.
            Toasty.error(getBaseContext(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * Decodes an asset path such as background/t3.jpg into a full-size bitmap without sampling.
     * Try-with-resources closes the stream on both success and failure, and a stream that is not a
     * decodable image also yields null.
     */
    public Bitmap getBitmapFromAssets(String strName) {
        AssetManager assetManager = getAssets();
        Bitmap bitmap = null;
        // A failed open is only logged, and the bitmap stays null.
        try (InputStream istr = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
