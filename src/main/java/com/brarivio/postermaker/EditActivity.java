/*
 * Runs the poster editor screen: it sets the starting background and aspect frame from the
 * launching intent, then reacts to toolbar taps by opening one tool panel at a time, so a second
 * tap on the icon of the open panel closes it again. Picks from the asset grids either replace the
 * background, stretched or tiled, or add a new ClipArt; text typed into the input dialog becomes a
 * TextClipArt; and tapping an item rebinds the shared text or sticker controls to that item.
 * Gallery images pass through a UCrop step whose ratio follows bgSize before they reach
 * setBackgroundImage(Uri). disableButtons, disableDialogs and disableAll are called together
 * wherever the tools must return to a neutral state. Saving resets that state, renders
 * outputLayout to a PNG file and opens SaveActivity, and an AdMob interstitial, with a StartApp
 * fallback, is shown after saves and crops.
 */
package com.brarivio.postermaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.naz013.colorslider.ColorSlider;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Poster editor screen. The background lives in image_background, and image_size shows the chosen
 * aspect frame. Every sticker, shape or text is added as a direct child of root. Only one tool
 * panel is open at a time, tracked by openPanel. Crop results arrive through
 * onActivityResult or, via UCropFragmentCallback, through onCropFinish.
 */
public class EditActivity extends AppCompatActivity implements UCropFragmentCallback {
    /**
     * Holds the poster background. It gets a decoded bitmap for pictures and cropped photos, the
     * ic_1_1 drawable tinted by setColorFilter for a plain color, or R.drawable.img drawn over a
     * repeating BitmapDrawable background for textures. The grid picks and setBackgroundImage(Uri)
     * clear the color filter first, so a previous color tint does not stay on a new picture.
     */
    ImageView image_background;
    /**
     * Shows the frame for the current aspect ratio. Its layout params are rebuilt whenever the
     * ratio changes: widthOrHeight 0 gives full width with wrapped height, and 1 gives full height
     * with wrapped width.
     */
    ImageView image_size;
    RelativeLayout body;
    /**
     * The layout that getBitmap renders on save, so the PNG contains what this layout draws at
     * that moment, after panels are hidden and items deselected.
     */
    RelativeLayout outputLayout;
    /**
     * Parent of every ClipArt and TextClipArt added at runtime. disableAll walks its direct
     * children to deselect them, and a tap on a part of it not covered by an item resets all
     * tools.
     */
    RelativeLayout root;
    ImageView imageSize, imageBg, imageTexture, imageColor, imageGallery, stickers, shapes, addText, back, save;
    /**
     * Seed color of the background color picker. It starts as colorAccent and changes only when
     * that picker returns OK, so reopening the picker starts at the last chosen background color.
     */
    int bgColor;
    /**
     * Panels shown by code paths rather than by a toggle icon: textDialog appears when text is
     * created or tapped, stickersColorsDialog when a sticker or shape is added or tapped, and
     * stickersDialog when the stickers tool opens.
     */
    View textDialog, stickersDialog, stickersColorsDialog;
    LinearLayout sizeDialog;
    ImageView size11, size34, size43, size916, size169;
    /**
     * Aspect index taken from the intent extra "size" and changed by the size buttons. Going by
     * startCrop, 0 is 1:1, 1 is 3:4, 2 is 4:3, 3 is 9:16 and any other value is 16:9; it decides
     * the frame layout, the highlighted size icon and the ratio of the next gallery crop.
     */
    int bgSize;
    RelativeLayout shapesDialog;
    GridView shapesGridView;
    GridView stickersGridView;
    /**
     * Next view id for a new canvas item. Each creation uses the current value and then increments
     * it, so the first item added gets id 1000, the second 1001, and so on for the life of the
     * activity.
     */
    int count = 1000;
    /**
     * Request code for the gallery chooser; onActivityResult starts a crop only for results that
     * carry it.
     */
    public static final int GALLERY_CODE = 102;
    /**
     * Request code sent with the storage permission request made by the gallery button.
     */
    public static final int GALLERY_REQUEST_PERMISSION = 105;
    /**
     * Sticker category labels. Their text color marks the active category: disableStickerButtons
     * paints every one colorWhite, and the tapped one is then painted colorAccent.
     */
    TextView offer_banner, sale_banner, banners, sports, ribbon, birthday, decoration, party, music, festival, love, college, circle_decoration,
            coffee, cars, nature, words, halloween, animals, cartoons, white_stickers;

    /**
     * Which toggle tool is open: 0 none, 1 backgrounds, 2 textures, 3 stickers, 4 shapes, 5 sizes.
     * A tool handler opens its panel when openPanel differs from its own number and closes
     * everything when it matches. Adding or selecting text sets it to 0, so while the text panel
     * is up the back key goes straight to the exit dialog.
     */
    int openPanel = 0;
    /**
     * Icons of the text panel. Each one hides every text sub-panel through disableTextDialogs and
     * then shows its own, so at most one sub-panel is visible; the listeners of all but textType
     * are installed by loadTextData.
     */
    ImageView textType, textColor, textSize, textAlign, textBoldItalic, textShadow, textBg, textRotation;
    RelativeLayout textTypeDialog, textSizeDialog, textBgDialog;
    HorizontalScrollView textAlignDialog;
    LinearLayout textBoldItalicDialog, textShadowDialog, textRotationDialog;
    /**
     * fontsRecyclerView gets its horizontal layout manager once in onCreate and a new font adapter
     * per text selection; bgRecyclerView gets a fresh one-row horizontal grid each time the text
     * background tool is tapped.
     */
    RecyclerView fontsRecyclerView, bgRecyclerView;
    /**
     * Font file names inside the fonts asset folder. RecyclerViewAdapter prepends "fonts/" and
     * creates a Typeface from each name as its row is bound.
     */
    String[] alFont;
    /**
     * Font adapter for the TextClipArt selected last. It is replaced, not updated, on each text
     * creation or selection, which is how the font list follows the current item.
     */
    private RecyclerViewAdapter mAdapter;
    //ad
    private static final long INTERSTITIAL_LENGTH_MILLISECONDS = 3000;
    /**
     * True from resumeInterstitialAdTimer until the countdown of INTERSTITIAL_LENGTH_MILLISECONDS
     * (3000 ms) reaches onFinish. onResume restarts the countdown only while this is still true,
     * so a finished countdown stays finished.
     */
    private boolean interstitialTimerIsInProgress;
    /**
     * The countdown in progress. createInterstitialAdTimer cancels and replaces it, and onPause
     * cancels it without a null check, so it has to exist before the first pause;
     * startInterstitialAdTimer in onCreate creates it.
     */
    private CountDownTimer interstitialCountDownTimer;
    /**
     * Milliseconds left on the countdown, rewritten on every 50 ms tick. If the activity pauses
     * with 1200 ms left, onResume starts a new 1200 ms countdown from this value instead of the
     * full 3000 ms.
     */
    private long interstitialTimerMilliseconds;
    /**
     * The loaded AdMob interstitial, or null when none is loaded, the ad failed to show or it was
     * dismissed. displayInterstitialAd falls back to StartApp while this is null.
     */
    private InterstitialAd interstitialAd;
    //ad


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, since Android
        // throws once content exists, so this line must stay above setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // requireNonNull turns a missing action bar into an immediate NullPointerException. The
        // full-screen flag that follows hides the status bar for this window.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // StartApp is initialised with the app id from resources, and its splash and automatic
        // interstitials are switched off, so on this screen StartApp ads appear through the showAd
        // call in displayInterstitialAd.
        StartAppSDK.init(this, getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        setContentView(R.layout.activity_edit);


        //ad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //interstitial start
        loadInterstitialAd();
        // Starts the full countdown and, in doing so, creates interstitialCountDownTimer, which
        // onPause cancels directly.
        startInterstitialAdTimer();
        //interstitial end

        Toasty.Config.getInstance().apply();

        bgColor = ContextCompat.getColor(this, R.color.colorAccent);


        // View lookups must come after setContentView, and every listener below captures these
        // fields, so they must all be assigned before any listener can fire.
        image_background = findViewById(R.id.image_background);
        image_size = findViewById(R.id.image_size);
        body = findViewById(R.id.body);
        outputLayout = findViewById(R.id.outputLayout);
        root = findViewById(R.id.root);
        imageSize = findViewById(R.id.imageSize);
        imageBg = findViewById(R.id.imageBg);
        imageTexture = findViewById(R.id.imageTexture);
        imageColor = findViewById(R.id.imageColor);
        imageGallery = findViewById(R.id.imageGallery);
        stickers = findViewById(R.id.stickers);
        shapes = findViewById(R.id.shapes);
        addText = findViewById(R.id.addText);
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        textDialog = findViewById(R.id.textDialog);
        stickersDialog = findViewById(R.id.stickersDialog);
        stickersColorsDialog = findViewById(R.id.stickersColorsDialog);
        sizeDialog = findViewById(R.id.sizeDialog);
        size11 = findViewById(R.id.size11);
        size34 = findViewById(R.id.size34);
        size43 = findViewById(R.id.size43);
        size916 = findViewById(R.id.size916);
        size169 = findViewById(R.id.size169);
        shapesDialog = findViewById(R.id.shapesDialog);
        shapesGridView = findViewById(R.id.shapesGridView);
        stickersGridView = findViewById(R.id.stickersGridView);


        textType = findViewById(R.id.type);
        textColor = findViewById(R.id.color);
        textSize = findViewById(R.id.size);
        textAlign = findViewById(R.id.align);
        textBoldItalic = findViewById(R.id.boldItalic);
        textShadow = findViewById(R.id.shadow);
        textBg = findViewById(R.id.textBg);
        textRotation = findViewById(R.id.rotate);
        textTypeDialog = findViewById(R.id.textTypeDialog);
        textSizeDialog = findViewById(R.id.textSizeDialog);
        textAlignDialog = findViewById(R.id.textAlignDialog);
        textBoldItalicDialog = findViewById(R.id.textBoldItalicDialog);
        textShadowDialog = findViewById(R.id.textShadowDialog);
        textBgDialog = findViewById(R.id.textBgDialog);
        textRotationDialog = findViewById(R.id.textRotationDialog);
        fontsRecyclerView = findViewById(R.id.fontsRecyclerView);
        bgRecyclerView = findViewById(R.id.bgRecyclerView);


        offer_banner = findViewById(R.id.offer_banner);
        sale_banner = findViewById(R.id.sale_banner);
        banners = findViewById(R.id.banners);
        sports = findViewById(R.id.sports);
        ribbon = findViewById(R.id.ribbon);
        birthday = findViewById(R.id.birthday);
        decoration = findViewById(R.id.decoration);
        party = findViewById(R.id.party);
        music = findViewById(R.id.music);
        festival = findViewById(R.id.festival);
        love = findViewById(R.id.love);
        college = findViewById(R.id.college);
        circle_decoration = findViewById(R.id.circle_decoration);
        coffee = findViewById(R.id.coffee);
        cars = findViewById(R.id.cars);
        nature = findViewById(R.id.nature);
        words = findViewById(R.id.words);
        halloween = findViewById(R.id.halloween);
        animals = findViewById(R.id.animals);
        cartoons = findViewById(R.id.cartoons);
        white_stickers = findViewById(R.id.white_stickers);

        //set bg
        Intent i = getIntent();
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        // Bundle.getInt returns 0 for a missing key, so a missing "from" selects the color branch
        // of setBackgroundImage and a missing "size" means 1:1.
        int from = i.getExtras().getInt("from");
        bgSize = i.getExtras().getInt("size");
        // Applies the starting background and frame before any listener is attached; bgSize is
        // already set, so the first gallery crop uses this ratio.
        setBackgroundImage(i.getExtras().getString("bg"), bgSize, from);
        // for text types
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Horizontal and not reversed, so fonts appear left to right in array order. This manager
        // stays for the life of the screen; only the adapter is swapped per text item.
        fontsRecyclerView.setLayoutManager(layoutManager);


        // Array order is the order of the font list. Each name must match a file under
        // assets/fonts exactly, spaces included, because the adapter builds the asset path from
        // it.
        alFont = new String[]{"2-Questa_Grande_Regular.otf", "Age.otf", "AlexBrush-Regular-OTF.otf", "AvenirLTStd-Book.otf",
                "Barrio-Regular.otf", "BebasNeue Light.otf", "BebasNeue-Bold.otf", "burnstown_dam.otf", "Canter Bold Strips.otf",
                "Canter Light.otf", "Chunkfive.otf", "CoronaLTStd-Italic.otf", "Flyer_Wonderful.otf", "Folksolid.otf",
                "GarageGothic-Bold.otf", "GrandHotel-Regular.otf", "GreatVibes-Regular.otf", "GrotaSansRounded-BlackItalic.otf",
                "Intro Inline.otf", "ITCAvantGardeStd-XLt.otf", "KaufmannStd-Bold.otf", "Kautiva Pro Black Italic.otf", "knewave.otf",
                "Langdon.otf", "Lavanderia Delicate.otf", "Lavanderia Regular.otf", "Lavanderia Sturdy.otf",
                "LeagueGothic-Italic.otf", "LeagueGothic-Regular.otf", "LearningCurve_OT.otf", "Liberator.otf",
                "Lobster 1.4.otf", "Love_Potion_Ornaments.otf", "Lumberjack_New_jane.otf",
                "Lunchbox_Slab_Bold.otf", "Lunchbox_Slab_Light.otf", "Masana Grata.otf", "Masana Propia.otf",
                "Mathlete-Bulky.otf", "MavenProLight-100.otf", "Metropolis 1920.otf", "Mission-Script.otf", "Molot.otf",
                "Museo Slab.otf", "MuseoSans_300.otf", "MuseoSans_500.otf", "MuseoSans_700.otf", "MuseoSans_900.otf",
                "National BookItalic.otf", "NuptialScriptLTStd.otf", "OnlyYouProBold.otf", "OnlyYouProWordsTwo.otf",
                "Orbits-Thin.otf", "Pequena Swash.otf", "PintassilgoPrints - Blueshift Stick.otf", "provence.otf",
                "ProximaNova-Bold.otf", "ProximaNova-Regular.otf", "ProximaNova-RegularItalic.otf",
                "Quicksand_Dash.otf", "Quirky Nots.otf", "Ribbon_V2_2011.otf", "Rochester-Regular.otf", "Sequi_regular.otf",
                "ThunderPants.otf", "Trend Handmade.otf", "Trend Ornaments.otf", "Trend Slab.otf",
                "True North Black.otf", "vagabond_new_jane.otf", "Vagabond_Revised.otf", "Venera-900.otf", "Vetka.otf",
                "Wisdom Script.otf", "YanoneKaffeesatz-Bold.otf", "Yonder-Regular.otf",
        };


        // work with all the layouts
        body.setOnClickListener(new View.OnClickListener() {
            // Tapping the empty canvas closes any open tool panel, turns every tool icon off and
            // deselects the clip art. Resetting openPanel to 0 makes the next tool tap
            // open its panel instead of toggling it closed.
            @Override
            public void onClick(View view) {
                openPanel = 0;
                disableButtons();
                disableDialogs();
                disableAll();
            }
        });

        // Same reset as the body listener. Taps on the canvas container that land outside every
        // added item reach this listener, so touching empty poster space deselects items and
        // closes the open panel.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPanel = 0;
                disableButtons();
                disableDialogs();
                disableAll();
            }
        });

        // for text

        textType.setOnClickListener(new View.OnClickListener() {
            // Shows the font list. Its adapter is set by createText, so the list acts on whichever
            // TextClipArt was created or tapped last.
            @Override
            public void onClick(View view) {
                disableTextDialogs();
                textTypeDialog.setVisibility(View.VISIBLE);
            }
        });

        // These empty listeners make the panels clickable, so a tap on a panel's blank area is
        // consumed by the panel instead of falling through to body or root, whose listeners would
        // close it.
        textSizeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        textShadowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        textRotationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        stickersColorsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Opens the background color picker seeded with bgColor; cancel leaves the background as
        // it is.
        imageColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(EditActivity.this, bgColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // A chosen color shows the ic_1_1 drawable and tints it through
                        // setColorFilter, replacing any picture; bgColor keeps the color so the
                        // next opening starts from it.
                        image_background.setImageResource(R.drawable.ic_1_1);
                        image_background.setColorFilter(color);
                        bgColor = color;
                    }
                });
                colorPickerDialog.show();
            }
        });
        imageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android 13, this call only requests the permission; the picker opens on a
                // later tap, once the permission is granted and the else branch runs. From 13 on
                // the permission is never granted, so the picker opens at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(EditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_REQUEST_PERMISSION);
                else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_CODE);
                }
            }
        });
        imageSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: the first tap opens the size panel and highlights the current ratio; a
                // second tap while openPanel is 5 closes all panels.
                if (openPanel != 5) {
                    openPanel = 5;
                    disableButtons();
                    imageSize.setImageResource(R.drawable.ic_action_size_on);
                    disableDialogs();
                    // Exactly one size icon is turned on to match bgSize. Values other than 0 to 3
                    // fall to the last branch and highlight 16:9, the same ratio startCrop uses
                    // for them.
                    if (bgSize == 0) {
                        size11.setImageResource(R.drawable.ic_1_1_on);
                        size34.setImageResource(R.drawable.ic_3_4_off);
                        size43.setImageResource(R.drawable.ic_4_3_off);
                        size916.setImageResource(R.drawable.ic_9_16_off);
                        size169.setImageResource(R.drawable.ic_16_9_off);
                    } else if (bgSize == 1) {
                        size11.setImageResource(R.drawable.ic_1_1_off);
                        size34.setImageResource(R.drawable.ic_3_4_on);
                        size43.setImageResource(R.drawable.ic_4_3_off);
                        size916.setImageResource(R.drawable.ic_9_16_off);
                        size169.setImageResource(R.drawable.ic_16_9_off);
                    } else if (bgSize == 2) {
                        size11.setImageResource(R.drawable.ic_1_1_off);
                        size34.setImageResource(R.drawable.ic_3_4_off);
                        size43.setImageResource(R.drawable.ic_4_3_on);
                        size916.setImageResource(R.drawable.ic_9_16_off);
                        size169.setImageResource(R.drawable.ic_16_9_off);
                    } else if (bgSize == 3) {
                        size11.setImageResource(R.drawable.ic_1_1_off);
                        size34.setImageResource(R.drawable.ic_3_4_off);
                        size43.setImageResource(R.drawable.ic_4_3_off);
                        size916.setImageResource(R.drawable.ic_9_16_on);
                        size169.setImageResource(R.drawable.ic_16_9_off);
                    } else {
                        size11.setImageResource(R.drawable.ic_1_1_off);
                        size34.setImageResource(R.drawable.ic_3_4_off);
                        size43.setImageResource(R.drawable.ic_4_3_off);
                        size916.setImageResource(R.drawable.ic_9_16_off);
                        size169.setImageResource(R.drawable.ic_16_9_on);
                    }
                    sizeDialog.setVisibility(View.VISIBLE);
                    // Category highlights are reset and canvas items deselected so no other tool
                    // state stays visible next to the size panel.
                    disableStickerButtons();
                    disableAll();
                } else {
                    // Second tap on the size icon: everything resets and openPanel returns to 0,
                    // so the next tap opens the panel again.
                    openPanel = 0;
                    disableButtons();
                    disableDialogs();
                    disableAll();
                }
            }
        });
        // work with sizes
        size11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the ratio rebuilds the frame and updates bgSize only; the current
                // background is not recropped, but the next gallery crop uses the new ratio. For
                // 1:1, widthOrHeight(0) is 0, so the frame spans the full width and wraps its
                // height.
                bgSize = 0;
                disableSizeButtons();
                size11.setImageResource(R.drawable.ic_1_1_on);
                if (widthOrHeight(bgSize) == 0) {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                } else {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                }
                image_size.setImageResource(R.drawable.ic_1_1);
            }
        });
        size34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3:4 gives widthOrHeight(1) = 0, so like 1:1 the frame takes the full width and
                // its height follows the drawable.
                bgSize = 1;
                disableSizeButtons();
                size34.setImageResource(R.drawable.ic_3_4_on);
                if (widthOrHeight(bgSize) == 0) {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                } else {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                }
                image_size.setImageResource(R.drawable.ic_3_4);
            }
        });
        size43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 4:3 is also a full-width frame, since widthOrHeight(2) is 0.
                bgSize = 2;
                disableSizeButtons();
                size43.setImageResource(R.drawable.ic_4_3_on);
                if (widthOrHeight(bgSize) == 0) {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                } else {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                }
                image_size.setImageResource(R.drawable.ic_4_3);
            }
        });
        size916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 9:16 is the one valid ratio for which widthOrHeight returns 1, so the frame
                // spans the full height and wraps its width.
                bgSize = 3;
                disableSizeButtons();
                size916.setImageResource(R.drawable.ic_9_16_on);
                if (widthOrHeight(bgSize) == 0) {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                } else {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                }
                image_size.setImageResource(R.drawable.ic_9_16);
            }
        });
        size169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 16:9 uses widthOrHeight(4), which is 0, so the frame spans the full width.
                bgSize = 4;
                disableSizeButtons();
                size169.setImageResource(R.drawable.ic_16_9_on);
                if (widthOrHeight(bgSize) == 0) {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                } else {
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    image_size.setLayoutParams(buttonLayoutParams);
                }
                image_size.setImageResource(R.drawable.ic_16_9);
            }
        });
        imageBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Background toggle: opening resets the other tool icons and panels, fills
                // shapesGridView with mode 0 items and deselects canvas items; a second tap while
                // openPanel is 1 closes everything.
                if (openPanel != 1) {
                    openPanel = 1;
                    disableButtons();
                    imageBg.setImageResource(R.drawable.ic_action_background_on);
                    disableDialogs();
                    shapesDialog.setVisibility(View.VISIBLE);
                    disableStickerButtons();
                    // Thumbnails and full images are paired by index, so thumb_bN must sit at the
                    // same position as bN in largeImages; GridResources reads largeImages[i] for
                    // every index of smallImages.
                    String[] smallImages = {"background/thumb_b1.jpg", "background/thumb_b2.jpg", "background/thumb_b3.jpg",
                            "background/thumb_b4.jpg", "background/thumb_b5.jpg", "background/thumb_b6.jpg", "background/thumb_b7.jpg",
                            "background/thumb_b8.jpg", "background/thumb_b9.jpg", "background/thumb_b10.jpg", "background/thumb_b11.jpg",
                            "background/thumb_b12.jpg", "background/thumb_b13.jpg", "background/thumb_b14.jpg", "background/thumb_b15.jpg",
                            "background/thumb_b16.jpg", "background/thumb_b17.jpg", "background/thumb_b18.jpg", "background/thumb_b19.jpg",
                            "background/thumb_b20.jpg", "background/thumb_b21.jpg", "background/thumb_b22.jpg", "background/thumb_b23.jpg",
                            "background/thumb_b24.jpg", "background/thumb_b25.jpg", "background/thumb_b26.jpg", "background/thumb_b27.jpg",
                            "background/thumb_b28.jpg", "background/thumb_b29.jpg", "background/thumb_b30.jpg", "background/thumb_b31.jpg",
                            "background/thumb_b32.jpg", "background/thumb_b33.jpg", "background/thumb_b34.jpg", "background/thumb_b35.jpg",
                            "background/thumb_b36.jpg", "background/thumb_b37.jpg", "background/thumb_b38.jpg", "background/thumb_b39.jpg",
                            "background/thumb_b40.jpg"};
                    String[] largeImages = {"background/b1.jpg", "background/b2.jpg", "background/b3.jpg", "background/b4.jpg", "background/b5.jpg",
                            "background/b6.jpg", "background/b7.jpg", "background/b8.jpg", "background/b9.jpg", "background/b10.jpg",
                            "background/b11.jpg", "background/b12.jpg", "background/b13.jpg", "background/b14.jpg", "background/b15.jpg",
                            "background/b16.jpg", "background/b17.jpg", "background/b18.jpg", "background/b19.jpg", "background/b20.jpg",
                            "background/b21.jpg", "background/b22.jpg", "background/b23.jpg", "background/b24.jpg", "background/b25.jpg",
                            "background/b26.jpg", "background/b27.jpg", "background/b28.jpg", "background/b29.jpg", "background/b30.jpg",
                            "background/b31.jpg", "background/b32.jpg", "background/b33.jpg", "background/b34.jpg", "background/b35.jpg",
                            "background/b36.jpg", "background/b37.jpg", "background/b38.jpg", "background/b39.jpg", "background/b40.jpg"};

                    // Mode 0 makes a tap stretch the full image into image_background.
                    // shapesGridView is shared by backgrounds, textures and shapes, so this
                    // adapter replaces whatever list the grid showed before.
                    shapesGridView.setAdapter(new GridResources(EditActivity.this, smallImages, largeImages, 0));
                    disableAll();
                } else {
                    openPanel = 0;
                    disableButtons();
                    disableDialogs();
                    disableAll();
                }

            }
        });
        imageTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Texture toggle, with the same open or close pattern as backgrounds under
                // openPanel 2, sharing shapesDialog and its grid.
                if (openPanel != 2) {
                    openPanel = 2;
                    disableButtons();
                    imageTexture.setImageResource(R.drawable.ic_action_texture_on);
                    disableDialogs();
                    shapesDialog.setVisibility(View.VISIBLE);
                    disableStickerButtons();
                    String[] smallImages = {"background/t1.jpg", "background/t2.jpg", "background/t3.jpg", "background/t4.jpg",
                            "background/t5.jpg", "background/t6.jpg", "background/t7.jpg", "background/t8.jpg", "background/t9.jpg",
                            "background/t10.jpg", "background/t11.jpg", "background/t12.jpg", "background/t13.jpg", "background/t14.jpg",
                            "background/t15.jpg", "background/t16.jpg", "background/t17.jpg", "background/t18.jpg", "background/t19.jpg",
                            "background/t20.jpg", "background/t21.jpg", "background/t22.jpg", "background/t23.jpg", "background/t24.jpg",
                            "background/t25.jpg", "background/t26.jpg", "background/t27.jpg", "background/t28.jpg", "background/t29.jpg",
                            "background/t30.jpg", "background/t31.jpg", "background/t32.jpg", "background/t33.jpg", "background/t34.jpg",
                            "background/t35.jpg", "background/t36.jpg", "background/t37.jpg", "background/t38.jpg", "background/t39.jpg",
                            "background/t40.jpg"};

                    // Textures pass the same array twice, so the tiled image is the grid thumbnail
                    // file itself. mode 1 makes a tap tile the image instead of stretching it.
                    shapesGridView.setAdapter(new GridResources(EditActivity.this, smallImages, smallImages, 1));

                    disableAll();
                } else {
                    openPanel = 0;
                    disableButtons();
                    disableDialogs();
                    disableAll();
                }

            }
        });
        stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stickers toggle under openPanel 3. On opening, the first category, offer_banner,
                // is highlighted and its list loaded, matching what the offer_banner handler does.
                if (openPanel != 3) {
                    openPanel = 3;
                    disableButtons();
                    stickers.setImageResource(R.drawable.ic_action_stickers_on);
                    disableDialogs();
                    stickersDialog.setVisibility(View.VISIBLE);
                    disableStickerButtons();
                    offer_banner.setTextColor(getResources().getColor(R.color.colorAccent));

                    // The same list the offer_banner handler loads, so opening the panel and
                    // tapping that category give the same grid.
                    String[] smallImages = {"icons/a_1.png", "icons/a_2.png", "icons/a_3.png", "icons/a_4.png", "icons/a_5.png",
                            "icons/a_6.png", "icons/a_7.png", "icons/a_8.png", "icons/a_9.png", "icons/a_10.png", "icons/a_11.png",
                            "icons/a_12.png", "icons/a_13.png", "icons/a_14.png", "icons/a_15.png", "icons/a_16.png", "icons/a_17.png",
                            "icons/a_18.png", "icons/a_19.png", "icons/a_20.png", "icons/a_21.png", "icons/a_22.png", "icons/a_23.png",
                            "icons/a_24.png", "icons/a_25.png"};

                    // mode 2 makes each tap add a new ClipArt to root.
                    stickersGridView.setAdapter(new GridResources(EditActivity.this, smallImages, smallImages, 2));
                    disableAll();
                } else {
                    openPanel = 0;
                    disableButtons();
                    disableDialogs();
                    disableAll();
                }
            }
        });
        shapes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shapes toggle under openPanel 4, reusing shapesDialog and shapesGridView.
                if (openPanel != 4) {
                    openPanel = 4;
                    disableButtons();
                    shapes.setImageResource(R.drawable.ic_action_shapes_on);
                    disableDialogs();
                    shapesDialog.setVisibility(View.VISIBLE);
                    disableStickerButtons();
                    // Full-size shapes, paired by index with smallImages below. Numbers missing
                    // here are missing there too, and both arrays must keep the same length and
                    // order, or a thumbnail would add a different shape.
                    String[] largeImages = {"shapes/shape_0.png", "shapes/shape_1.png", "shapes/shape_2.png", "shapes/shape_3.png", "shapes/shape_4.png",
                            "shapes/shape_5.png", "shapes/shape_6.png", "shapes/shape_7.png", "shapes/shape_8.png", "shapes/shape_9.png", "shapes/shape_10.png",
                            "shapes/shape_11.png", "shapes/shape_12.png", "shapes/shape_13.png", "shapes/shape_14.png", "shapes/shape_15.png",
                            "shapes/shape_16.png", "shapes/shape_17.png", "shapes/shape_18.png", "shapes/shape_19.png", "shapes/shape_20.png",
                            "shapes/shape_21.png", "shapes/shape_22.png", "shapes/shape_23.png", "shapes/shape_24.png", "shapes/shape_25.png",
                            "shapes/shape_26.png", "shapes/shape_27.png", "shapes/shape_28.png", "shapes/shape_29.png", "shapes/shape_30.png",
                            "shapes/shape_31.png", "shapes/shape_32.png", "shapes/shape_33.png", "shapes/shape_34.png", "shapes/shape_35.png",
                            "shapes/shape_36.png", "shapes/shape_37.png", "shapes/shape_38.png", "shapes/shape_39.png", "shapes/shape_40.png",
                            "shapes/shape_41.png", "shapes/shape_42.png", "shapes/shape_43.png", "shapes/shape_44.png", "shapes/shape_45.png",
                            "shapes/shape_46.png", "shapes/shape_47.png", "shapes/shape_48.png", "shapes/shape_49.png", "shapes/shape_50.png",
                            "shapes/shape_51.png", "shapes/shape_52.png", "shapes/shape_53.png", "shapes/shape_54.png", "shapes/shape_55.png",
                            "shapes/shape_56.png", "shapes/shape_57.png", "shapes/shape_58.png", "shapes/shape_59.png", "shapes/shape_60.png",
                            "shapes/shape_61.png", "shapes/shape_62.png", "shapes/shape_63.png",
                            "shapes/shape_65.png", "shapes/shape_67.png", "shapes/shape_68.png", "shapes/shape_70.png", "shapes/shape_72.png",
                            "shapes/shape_74.png", "shapes/shape_77.png", "shapes/shape_78.png", "shapes/shape_80.png", "shapes/shape_82.png",
                            "shapes/shape_83.png", "shapes/shape_84.png", "shapes/shape_85.png", "shapes/shape_86.png", "shapes/shape_87.png",
                            "shapes/shape_88.png", "shapes/shape_89.png", "shapes/shape_90.png", "shapes/shape_91.png", "shapes/shape_92.png",
                            "shapes/shape_93.png", "shapes/shape_94.png", "shapes/shape_95.png", "shapes/shape_96.png", "shapes/shape_97.png",
                            "shapes/shape_98.png", "shapes/shape_99.png", "shapes/shape_100.png", "shapes/shape_102.png", "shapes/shape_106.png",
                            "shapes/shape_108.png", "shapes/shape_112.png", "shapes/shape_114.png", "shapes/shape_116.png", "shapes/shape_118.png",
                            "shapes/shape_120.png", "shapes/shape_121.png", "shapes/shape_122.png", "shapes/shape_123.png",
                            "shapes/shape_124.png", "shapes/shape_125.png", "shapes/shape_126.png", "shapes/shape_127.png",
                            "shapes/shape_128.png", "shapes/shape_129.png", "shapes/shape_130.png", "shapes/shape_131.png",
                            "shapes/shape_132.png", "shapes/shape_133.png", "shapes/shape_134.png", "shapes/shape_135.png",
                            "shapes/shape_136.png", "shapes/shape_137.png", "shapes/shape_138.png", "shapes/shape_139.png",
                            "shapes/shape_140.png", "shapes/shape_141.png", "shapes/shape_142.png", "shapes/shape_143.png",
                            "shapes/shape_144.png", "shapes/shape_145.png", "shapes/shape_146.png", "shapes/shape_147.png",
                            "shapes/shape_148.png", "shapes/shape_149.png", "shapes/shape_150.png", "shapes/shape_151.png",
                            "shapes/shape_152.png", "shapes/shape_153.png", "shapes/shape_154.png", "shapes/shape_155.png",
                            "shapes/shape_157.png", "shapes/shape_159.png", "shapes/shape_160.png", "shapes/shape_161.png",
                            "shapes/shape_162.png", "shapes/shape_163.png", "shapes/shape_164.png", "shapes/shape_165.png",
                            "shapes/shape_166.png", "shapes/shape_167.png", "shapes/shape_168.png", "shapes/shape_169.png",
                            "shapes/shape_170.png", "shapes/shape_171.png", "shapes/shape_172.png", "shapes/shape_176.png",
                            "shapes/shape_177.png", "shapes/shape_178.png", "shapes/shape_179.png", "shapes/shape_180.png",
                            "shapes/shape_181.png", "shapes/shape_182.png", "shapes/shape_183.png", "shapes/shape_184.png",
                            "shapes/shape_185.png", "shapes/shape_186.png", "shapes/shape_187.png", "shapes/shape_188.png",
                            "shapes/shape_189.png", "shapes/shape_190.png", "shapes/shape_191.png", "shapes/shape_192.png",
                            "shapes/shape_193.png", "shapes/shape_194.png", "shapes/shape_195.png", "shapes/shape_196.png",
                            "shapes/shape_197.png", "shapes/shape_198.png", "shapes/shape_199.png", "shapes/shape_200.png"};

                    // Grid thumbnails, in the same order as largeImages above.
                    String[] smallImages = {"shapes/thumb_shape_0.png", "shapes/thumb_shape_1.png", "shapes/thumb_shape_2.png", "shapes/thumb_shape_3.png", "shapes/thumb_shape_4.png",
                            "shapes/thumb_shape_5.png", "shapes/thumb_shape_6.png", "shapes/thumb_shape_7.png", "shapes/thumb_shape_8.png", "shapes/thumb_shape_9.png", "shapes/thumb_shape_10.png",
                            "shapes/thumb_shape_11.png", "shapes/thumb_shape_12.png", "shapes/thumb_shape_13.png", "shapes/thumb_shape_14.png", "shapes/thumb_shape_15.png",
                            "shapes/thumb_shape_16.png", "shapes/thumb_shape_17.png", "shapes/thumb_shape_18.png", "shapes/thumb_shape_19.png", "shapes/thumb_shape_20.png",
                            "shapes/thumb_shape_21.png", "shapes/thumb_shape_22.png", "shapes/thumb_shape_23.png", "shapes/thumb_shape_24.png", "shapes/thumb_shape_25.png",
                            "shapes/thumb_shape_26.png", "shapes/thumb_shape_27.png", "shapes/thumb_shape_28.png", "shapes/thumb_shape_29.png", "shapes/thumb_shape_30.png",
                            "shapes/thumb_shape_31.png", "shapes/thumb_shape_32.png", "shapes/thumb_shape_33.png", "shapes/thumb_shape_34.png", "shapes/thumb_shape_35.png",
                            "shapes/thumb_shape_36.png", "shapes/thumb_shape_37.png", "shapes/thumb_shape_38.png", "shapes/thumb_shape_39.png", "shapes/thumb_shape_40.png",
                            "shapes/thumb_shape_41.png", "shapes/thumb_shape_42.png", "shapes/thumb_shape_43.png", "shapes/thumb_shape_44.png", "shapes/thumb_shape_45.png",
                            "shapes/thumb_shape_46.png", "shapes/thumb_shape_47.png", "shapes/thumb_shape_48.png", "shapes/thumb_shape_49.png", "shapes/thumb_shape_50.png",
                            "shapes/thumb_shape_51.png", "shapes/thumb_shape_52.png", "shapes/thumb_shape_53.png", "shapes/thumb_shape_54.png", "shapes/thumb_shape_55.png",
                            "shapes/thumb_shape_56.png", "shapes/thumb_shape_57.png", "shapes/thumb_shape_58.png", "shapes/thumb_shape_59.png", "shapes/thumb_shape_60.png",
                            "shapes/thumb_shape_61.png", "shapes/thumb_shape_62.png", "shapes/thumb_shape_63.png",
                            "shapes/thumb_shape_65.png", "shapes/thumb_shape_67.png", "shapes/thumb_shape_68.png", "shapes/thumb_shape_70.png", "shapes/thumb_shape_72.png",
                            "shapes/thumb_shape_74.png", "shapes/thumb_shape_77.png", "shapes/thumb_shape_78.png", "shapes/thumb_shape_80.png", "shapes/thumb_shape_82.png",
                            "shapes/thumb_shape_83.png", "shapes/thumb_shape_84.png", "shapes/thumb_shape_85.png", "shapes/thumb_shape_86.png", "shapes/thumb_shape_87.png",
                            "shapes/thumb_shape_88.png", "shapes/thumb_shape_89.png", "shapes/thumb_shape_90.png", "shapes/thumb_shape_91.png", "shapes/thumb_shape_92.png",
                            "shapes/thumb_shape_93.png", "shapes/thumb_shape_94.png", "shapes/thumb_shape_95.png", "shapes/thumb_shape_96.png", "shapes/thumb_shape_97.png",
                            "shapes/thumb_shape_98.png", "shapes/thumb_shape_99.png", "shapes/thumb_shape_100.png", "shapes/thumb_shape_102.png", "shapes/thumb_shape_106.png",
                            "shapes/thumb_shape_108.png", "shapes/thumb_shape_112.png", "shapes/thumb_shape_114.png", "shapes/thumb_shape_116.png", "shapes/thumb_shape_118.png",
                            "shapes/thumb_shape_120.png", "shapes/thumb_shape_121.png", "shapes/thumb_shape_122.png", "shapes/thumb_shape_123.png",
                            "shapes/thumb_shape_124.png", "shapes/thumb_shape_125.png", "shapes/thumb_shape_126.png", "shapes/thumb_shape_127.png",
                            "shapes/thumb_shape_128.png", "shapes/thumb_shape_129.png", "shapes/thumb_shape_130.png", "shapes/thumb_shape_131.png",
                            "shapes/thumb_shape_132.png", "shapes/thumb_shape_133.png", "shapes/thumb_shape_134.png", "shapes/thumb_shape_135.png",
                            "shapes/thumb_shape_136.png", "shapes/thumb_shape_137.png", "shapes/thumb_shape_138.png", "shapes/thumb_shape_139.png",
                            "shapes/thumb_shape_140.png", "shapes/thumb_shape_141.png", "shapes/thumb_shape_142.png", "shapes/thumb_shape_143.png",
                            "shapes/thumb_shape_144.png", "shapes/thumb_shape_145.png", "shapes/thumb_shape_146.png", "shapes/thumb_shape_147.png",
                            "shapes/thumb_shape_148.png", "shapes/thumb_shape_149.png", "shapes/thumb_shape_150.png", "shapes/thumb_shape_151.png",
                            "shapes/thumb_shape_152.png", "shapes/thumb_shape_153.png", "shapes/thumb_shape_154.png", "shapes/thumb_shape_155.png",
                            "shapes/thumb_shape_157.png", "shapes/thumb_shape_159.png", "shapes/thumb_shape_160.png", "shapes/thumb_shape_161.png",
                            "shapes/thumb_shape_162.png", "shapes/thumb_shape_163.png", "shapes/thumb_shape_164.png", "shapes/thumb_shape_165.png",
                            "shapes/thumb_shape_166.png", "shapes/thumb_shape_167.png", "shapes/thumb_shape_168.png", "shapes/thumb_shape_169.png",
                            "shapes/thumb_shape_170.png", "shapes/thumb_shape_171.png", "shapes/thumb_shape_172.png", "shapes/thumb_shape_176.png",
                            "shapes/thumb_shape_177.png", "shapes/thumb_shape_178.png", "shapes/thumb_shape_179.png", "shapes/thumb_shape_180.png",
                            "shapes/thumb_shape_181.png", "shapes/thumb_shape_182.png", "shapes/thumb_shape_183.png", "shapes/thumb_shape_184.png",
                            "shapes/thumb_shape_185.png", "shapes/thumb_shape_186.png", "shapes/thumb_shape_187.png", "shapes/thumb_shape_188.png",
                            "shapes/thumb_shape_189.png", "shapes/thumb_shape_190.png", "shapes/thumb_shape_191.png", "shapes/thumb_shape_192.png",
                            "shapes/thumb_shape_193.png", "shapes/thumb_shape_194.png", "shapes/thumb_shape_195.png", "shapes/thumb_shape_196.png",
                            "shapes/thumb_shape_197.png", "shapes/thumb_shape_198.png", "shapes/thumb_shape_199.png", "shapes/thumb_shape_200.png"};


                    // Shapes use mode 2 like stickers, so a picked shape becomes a ClipArt on the
                    // canvas, not a background.
                    shapesGridView.setAdapter(new GridResources(EditActivity.this, smallImages, largeImages, 2));
                    disableAll();
                } else {
                    openPanel = 0;
                    disableButtons();
                    disableDialogs();
                    disableAll();
                }
            }
        });


        // Category handlers share one pattern: reset every label to white, highlight the tapped
        // one and load its list into stickersGridView with mode 2. The panel stays open and
        // openPanel is left as it is.
        offer_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                offer_banner.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/a_1.png", "icons/a_2.png", "icons/a_3.png", "icons/a_4.png", "icons/a_5.png",
                        "icons/a_6.png", "icons/a_7.png", "icons/a_8.png", "icons/a_9.png", "icons/a_10.png", "icons/a_11.png",
                        "icons/a_12.png", "icons/a_13.png", "icons/a_14.png", "icons/a_15.png", "icons/a_16.png", "icons/a_17.png",
                        "icons/a_18.png", "icons/a_19.png", "icons/a_20.png", "icons/a_21.png", "icons/a_22.png", "icons/a_23.png",
                        "icons/a_24.png", "icons/a_25.png"};

                // One array is passed for thumbnails and full images, so the grid shows the same
                // file that a tap adds to the canvas.
                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        sale_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                sale_banner.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/b_1.png", "icons/b_2.png", "icons/b_3.png", "icons/b_4.png", "icons/b_5.png",
                        "icons/b_6.png", "icons/b_7.png", "icons/b_8.png", "icons/b_9.png", "icons/b_10.png", "icons/b_11.png",
                        "icons/b_12.png", "icons/b_13.png", "icons/b_14.png", "icons/b_15.png", "icons/b_16.png", "icons/b_17.png",
                        "icons/b_18.png", "icons/b_19.png", "icons/b_20.png", "icons/b_21.png", "icons/b_22.png", "icons/b_23.png",
                        "icons/b_24.png", "icons/b_25.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        banners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                banners.setTextColor(getResources().getColor(R.color.colorAccent));
                // Adding a sticker to a category needs only its path appended here and the file in
                // assets; the grid takes its size from the array.
                String[] largeImages = {"icons/c_1.png", "icons/c_2.png", "icons/c_3.png", "icons/c_4.png", "icons/c_5.png",
                        "icons/c_6.png", "icons/c_7.png", "icons/c_8.png", "icons/c_9.png", "icons/c_10.png", "icons/c_11.png",
                        "icons/c_12.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        sports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                sports.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/d_1.png", "icons/d_2.png", "icons/d_3.png", "icons/d_4.png", "icons/d_5.png",
                        "icons/d_6.png", "icons/d_7.png", "icons/d_8.png", "icons/d_9.png", "icons/d_10.png", "icons/d_11.png",
                        "icons/d_12.png", "icons/d_13.png", "icons/d_14.png", "icons/d_15.png", "icons/d_16.png", "icons/d_17.png",
                        "icons/d_18.png", "icons/d_19.png", "icons/d_20.png", "icons/d_21.png", "icons/d_22.png", "icons/d_23.png",
                        "icons/d_24.png", "icons/d_25.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        ribbon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                ribbon.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/e_1.png", "icons/e_2.png", "icons/e_3.png", "icons/e_4.png", "icons/e_5.png",
                        "icons/e_6.png", "icons/e_7.png", "icons/e_8.png", "icons/e_9.png", "icons/e_10.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                birthday.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/f_1.png", "icons/f_2.png", "icons/f_3.png", "icons/f_4.png", "icons/f_5.png",
                        "icons/f_6.png", "icons/f_7.png", "icons/f_8.png", "icons/f_9.png", "icons/f_10.png", "icons/f_11.png",
                        "icons/f_12.png", "icons/f_13.png", "icons/f_14.png", "icons/f_15.png", "icons/f_16.png", "icons/f_17.png",
                        "icons/f_18.png", "icons/f_19.png", "icons/f_20.png", "icons/f_21.png", "icons/f_22.png", "icons/f_23.png",
                        "icons/f_24.png", "icons/f_25.png", "icons/f_26.png", "icons/f_27.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        decoration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                decoration.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/g_1.png", "icons/g_2.png", "icons/g_3.png", "icons/g_4.png", "icons/g_5.png",
                        "icons/g_6.png", "icons/g_7.png", "icons/g_8.png", "icons/g_9.png", "icons/g_10.png", "icons/g_11.png",
                        "icons/g_12.png", "icons/g_13.png", "icons/g_14.png", "icons/g_15.png", "icons/g_16.png", "icons/g_17.png",
                        "icons/g_18.png", "icons/g_19.png", "icons/g_20.png", "icons/g_21.png", "icons/g_22.png", "icons/g_23.png",
                        "icons/g_24.png", "icons/g_25.png", "icons/g_26.png", "icons/g_27.png", "icons/g_28.png", "icons/g_29.png",
                        "icons/g_30.png", "icons/g_31.png", "icons/g_32.png", "icons/g_33.png", "icons/g_34.png", "icons/g_35.png",
                        "icons/g_36.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                party.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/h_1.png", "icons/h_2.png", "icons/h_3.png", "icons/h_4.png", "icons/h_5.png",
                        "icons/h_6.png", "icons/h_7.png", "icons/h_8.png", "icons/h_9.png", "icons/h_10.png", "icons/h_11.png",
                        "icons/h_12.png", "icons/h_13.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                music.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/i_1.png", "icons/i_2.png", "icons/i_3.png", "icons/i_4.png", "icons/i_5.png",
                        "icons/i_6.png", "icons/i_7.png", "icons/i_8.png", "icons/i_9.png", "icons/i_10.png", "icons/i_11.png",
                        "icons/i_12.png", "icons/i_13.png", "icons/i_14.png", "icons/i_15.png", "icons/i_16.png", "icons/i_17.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        festival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                festival.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/j_1.png", "icons/j_2.png", "icons/j_3.png", "icons/j_4.png", "icons/j_5.png",
                        "icons/j_6.png", "icons/j_7.png", "icons/j_8.png", "icons/j_9.png", "icons/j_10.png", "icons/j_11.png",
                        "icons/j_12.png", "icons/j_13.png", "icons/j_14.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                love.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/k_1.png", "icons/k_2.png", "icons/k_3.png", "icons/k_4.png", "icons/k_5.png",
                        "icons/k_6.png", "icons/k_7.png", "icons/k_8.png", "icons/k_9.png", "icons/k_10.png", "icons/k_11.png",
                        "icons/k_12.png", "icons/k_13.png", "icons/k_14.png", "icons/k_15.png", "icons/k_16.png", "icons/k_17.png",
                        "icons/k_18.png", "icons/k_19.png", "icons/k_20.png", "icons/k_21.png", "icons/k_22.png", "icons/k_23.png",
                        "icons/k_24.png", "icons/k_25.png", "icons/k_26.png", "icons/k_27.png", "icons/k_28.png", "icons/k_29.png",
                        "icons/k_30.png", "icons/k_31.png", "icons/k_32.png", "icons/k_33.png", "icons/k_34.png", "icons/k_35.png",
                        "icons/k_36.png", "icons/k_37.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        college.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                college.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/l_1.png", "icons/l_2.png", "icons/l_3.png", "icons/l_4.png", "icons/l_5.png",
                        "icons/l_6.png", "icons/l_7.png", "icons/l_8.png", "icons/l_9.png", "icons/l_10.png", "icons/l_11.png",
                        "icons/l_12.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        circle_decoration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                circle_decoration.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/m_1.png", "icons/m_2.png", "icons/m_3.png", "icons/m_4.png", "icons/m_5.png",
                        "icons/m_6.png", "icons/m_7.png", "icons/m_8.png", "icons/m_9.png", "icons/m_10.png", "icons/m_11.png",
                        "icons/m_12.png", "icons/m_13.png", "icons/m_14.png", "icons/m_15.png", "icons/m_16.png", "icons/m_17.png",
                        "icons/m_18.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        coffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                coffee.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/n_1.png", "icons/n_2.png", "icons/n_3.png", "icons/n_4.png", "icons/n_5.png",
                        "icons/n_6.png", "icons/n_7.png", "icons/n_8.png", "icons/n_9.png", "icons/n_10.png", "icons/n_11.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        cars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                cars.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/o_1.png", "icons/o_2.png", "icons/o_3.png", "icons/o_4.png", "icons/o_5.png",
                        "icons/o_6.png", "icons/o_7.png", "icons/o_8.png", "icons/o_9.png", "icons/o_10.png", "icons/o_11.png",
                        "icons/o_12.png", "icons/o_13.png", "icons/o_14.png", "icons/o_15.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        nature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                nature.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/p_1.png", "icons/p_2.png", "icons/p_3.png", "icons/p_4.png", "icons/p_5.png",
                        "icons/p_6.png", "icons/p_7.png", "icons/p_8.png", "icons/p_9.png", "icons/p_10.png", "icons/p_11.png",
                        "icons/p_12.png", "icons/p_13.png", "icons/p_14.png", "icons/p_15.png", "icons/p_16.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                words.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/q_1.png", "icons/q_2.png", "icons/q_3.png", "icons/q_4.png", "icons/q_5.png",
                        "icons/q_6.png", "icons/q_7.png", "icons/q_8.png", "icons/q_9.png", "icons/q_10.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        halloween.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                halloween.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/r_1.png", "icons/r_2.png", "icons/r_3.png", "icons/r_4.png", "icons/r_5.png",
                        "icons/r_6.png", "icons/r_7.png", "icons/r_8.png", "icons/r_9.png", "icons/r_10.png", "icons/r_11.png",
                        "icons/r_12.png", "icons/r_13.png", "icons/r_14.png", "icons/r_15.png", "icons/r_16.png", "icons/r_17.png",
                        "icons/r_18.png", "icons/r_19.png", "icons/r_20.png", "icons/r_21.png", "icons/r_22.png", "icons/r_23.png",
                        "icons/r_24.png", "icons/r_25.png", "icons/r_26.png", "icons/r_27.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        animals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                animals.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/s_1.png", "icons/s_2.png", "icons/s_3.png", "icons/s_4.png", "icons/s_5.png",
                        "icons/s_6.png", "icons/s_7.png", "icons/s_8.png", "icons/s_9.png", "icons/s_10.png", "icons/s_11.png",
                        "icons/s_12.png", "icons/s_13.png", "icons/s_14.png", "icons/s_15.png", "icons/s_16.png", "icons/s_17.png",
                        "icons/s_18.png", "icons/s_19.png", "icons/s_20.png", "icons/s_21.png", "icons/s_22.png", "icons/s_23.png",
                        "icons/s_24.png", "icons/s_25.png", "icons/s_26.png", "icons/s_27.png", "icons/s_28.png", "icons/s_29.png",
                        "icons/s_30.png", "icons/s_31.png", "icons/s_32.png", "icons/s_33.png", "icons/s_34.png", "icons/s_35.png",
                        "icons/s_36.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        cartoons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                cartoons.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/t_1.png", "icons/t_2.png", "icons/t_3.png", "icons/t_4.png", "icons/t_5.png",
                        "icons/t_6.png", "icons/t_7.png", "icons/t_8.png", "icons/t_9.png", "icons/t_10.png", "icons/t_11.png",
                        "icons/t_12.png", "icons/t_13.png", "icons/t_14.png", "icons/t_15.png", "icons/t_16.png", "icons/t_17.png",
                        "icons/t_18.png", "icons/t_19.png", "icons/t_20.png", "icons/t_21.png", "icons/t_22.png", "icons/t_23.png",
                        "icons/t_24.png", "icons/t_25.png", "icons/t_26.png", "icons/t_27.png", "icons/t_28.png", "icons/t_29.png",
                        "icons/t_30.png", "icons/t_31.png", "icons/t_32.png", "icons/t_33.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        white_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableStickerButtons();
                white_stickers.setTextColor(getResources().getColor(R.color.colorAccent));
                String[] largeImages = {"icons/u_1.png", "icons/u_2.png", "icons/u_3.png", "icons/u_4.png", "icons/u_5.png",
                        "icons/u_6.png", "icons/u_7.png", "icons/u_8.png", "icons/u_9.png", "icons/u_10.png", "icons/u_11.png",
                        "icons/u_12.png", "icons/u_13.png", "icons/u_14.png", "icons/u_15.png", "icons/u_16.png", "icons/u_17.png",
                        "icons/u_18.png", "icons/u_19.png", "icons/u_20.png", "icons/u_21.png", "icons/u_22.png", "icons/u_23.png",
                        "icons/u_24.png", "icons/u_25.png", "icons/u_26.png", "icons/u_27.png", "icons/u_28.png", "icons/u_29.png",
                        "icons/u_30.png", "icons/u_31.png", "icons/u_32.png", "icons/u_33.png", "icons/u_34.png", "icons/u_35.png",
                        "icons/u_36.png", "icons/u_37.png", "icons/u_38.png", "icons/u_39.png", "icons/u_40.png", "icons/u_41.png",
                        "icons/u_42.png"};

                stickersGridView.setAdapter(new GridResources(EditActivity.this, largeImages, largeImages, 2));
            }
        });
        // Add text: closes any toggle panel, lights the add-text icon and opens a modal input
        // dialog. openPanel becomes 0 because text editing is not one of the toggle tools.
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel = 0;
                disableButtons();
                addText.setImageResource(R.drawable.ic_action_add_text_on);
                disableDialogs();
                disableAll();

                final Dialog editTextDialog = new Dialog(EditActivity.this);
                editTextDialog.setContentView(R.layout.dialog_edit_text);
                // Not cancelable: back and outside taps don't dismiss it, so it closes only
                // through the save or cancel icons.
                editTextDialog.setCancelable(false);
                editTextDialog.show();
                final ImageView saveEdit = editTextDialog.findViewById(R.id.saveEdit);
                final ImageView cancelEdit = editTextDialog.findViewById(R.id.cancelEdit);
                final EditText editText = editTextDialog.findViewById(R.id.editText);
                TextView title = editTextDialog.findViewById(R.id.titleEdit);
                title.setText("Create Text");

                cancelEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and turns the add-text icon off again through
                        // disableButtons; nothing is added to the canvas.
                        editTextDialog.cancel();
                        disableButtons();
                    }
                });
                saveEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is trimmed first, so text made only of spaces counts as empty; in
                        // that case an error toast appears and the dialog stays open for another
                        // try.
                        String newText = editText.getText().toString().trim();
                        if (newText.length() == 0) {
                            Toasty.error(EditActivity.this, "New text can't be empty", Toast.LENGTH_SHORT, false).show();
                        } else {
                            // The text panel is made visible, createText adds the item and binds
                            // the panel to it, and only after that is the input dialog closed.
                            textDialog.setVisibility(View.VISIBLE);
                            createText(newText);
                            editTextDialog.cancel();
                        }
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon asks for confirmation instead of finishing at once.
                closeWindow();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. The panels are hidden and the selection is reset before getBitmap
                // draws outputLayout, so the captured state is the one with no tool selected. The
                // PNG is written synchronously before SaveActivity starts, so the file is complete
                // by the time that activity opens; a failed write shows an error and stays here.
                // The ad is shown after startActivity.
                openPanel = 0;
                disableButtons();
                disableDialogs();
                disableAll();
                // Renders outputLayout as it is now drawn; getBitmap calls disableAll once more
                // before drawing.
                Bitmap b = getBitmap(outputLayout);
                if (!saveMyImage(b)) {
                    Toasty.error(EditActivity.this, "Cannot save the poster", Toast.LENGTH_SHORT, false).show();
                    return;
                }
                // The intent carries no extras.
                Intent intent = new Intent(EditActivity.this, SaveActivity.class);
                startActivity(intent);

                //ad
                displayInterstitialAd();
                //ad
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is checked before the gallery result. The gallery branch starts the crop,
        // whose result comes back here later under UCrop.REQUEST_CROP. Flow: pick, then crop, then
        // handleCropResult, then setBackgroundImage(Uri).
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP)
            handleCropResult(data);
        // A cancelled pick or one without data is ignored. The two checks in this method are
        // independent; a crop result does not start a new crop because its request code differs
        // from GALLERY_CODE.
        if (requestCode == GALLERY_CODE && resultCode == Activity.RESULT_OK && data != null) {

            Uri selectImage = data.getData();
            // The picked image is not shown directly; it goes through startCrop and reaches
            // image_background only after the crop returns.
            startCrop(selectImage);
        }
    }

    /**
     * Sets UCrop to the ratio of bgSize, with app colors and the crop title from resources. For
     * bgSize 3 the crop box is 9 wide by 16 high; values outside 0 to 3 get 16:9.
     */
    private void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        if (bgSize == 0) options.withAspectRatio(1f, 1f);
        else if (bgSize == 1) options.withAspectRatio(3f, 4f);
        else if (bgSize == 2) options.withAspectRatio(4f, 3f);
        else if (bgSize == 3) options.withAspectRatio(9f, 16f);
        else options.withAspectRatio(16f, 9f);
        options.setToolbarColor(getResources().getColor(R.color.colorWhite));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));
        options.setToolbarTitle(getResources().getString(R.string.cropTitle));

        // The output file name is fixed, so each crop overwrites the previous one in the cache
        // directory. start(this) launches the crop screen, whose result arrives in
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "croppedImage.png"))).withOptions(options).start(this);
    }

    /**
     * Required by UCropFragmentCallback; this screen shows no loading indicator.
     */
    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // A cancelled or failed crop is ignored without a message.
        if (result.mResultCode == RESULT_OK)
            handleCropResult(result.mResultData);
    }

    private void handleCropResult(Intent result) {
        // UCrop.getOutput reads the output Uri from the result intent. A null means no cropped
        // file came back, which shows an error toast and keeps the current background.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null)
            setBackgroundImage(resultUri);
        else
            Toasty.error(getBaseContext(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT, false).show();
    }

    /**
     * Shows a cropped photo as the background: loads it through the content resolver, clears any
     * color tint, then shows an interstitial. On IOException only the stack trace is printed, the
     * background stays and no ad is shown.
     */
    private void setBackgroundImage(Uri selectImage) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectImage);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            image_background.setImageBitmap(bitmap);
            image_background.setColorFilter(null);
            displayInterstitialAd();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a layout through its drawing cache: deselects canvas items, builds the cache,
     * creates a bitmap from it and turns the cache off again before returning.
     */
    public Bitmap getBitmap(RelativeLayout viewLayout) {
        disableAll();
        viewLayout.setDrawingCacheEnabled(true);
        viewLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(viewLayout.getDrawingCache());
        viewLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes to <external storage>/Android/data/<package>/image.png. The name is fixed, so every
     * save overwrites the previous one. The mkdirs result is not checked; a failed write is printed
     * and returns false.
     */
    public boolean saveMyImage(Bitmap bitmap) {
        // The folder is Android/data/<package> under external storage; mkdirs also creates any
        // missing parent folders.
        File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/");
        if (!f.exists())
            f.mkdirs();
        File file = new File(f, "image.png");
        // try-with-resources closes the stream even when compress or flush fails; an IOException
        // returns false, and the save handler then shows an error and stays on this screen.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Stops the countdown while the activity is hidden; interstitialTimerIsInProgress stays
        // true, so onResume can continue it.
        interstitialCountDownTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Continues only an unfinished countdown, from the milliseconds stored at the last tick
        // before the pause.
        if (interstitialTimerIsInProgress) {
            resumeInterstitialAdTimer(interstitialTimerMilliseconds);
        }
    }

    /**
     * Loads an interstitial ad.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously with the unit id from resources; its result comes back
        // through this callback, which stores or clears interstitialAd.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference stays null until an ad is loaded.
                        interstitialAd = ad;
                        // Callbacks for the shown ad: a dismissal clears the reference and loads a
                        // replacement, while a failure to show only clears it.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Code to be executed when the interstitial ad is closed.
                                interstitialAd = null;
                                // Loading again right after dismissal lets the next
                                // displayInterstitialAd call find an AdMob ad instead of falling
                                // back to StartApp.
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be executed when the interstitial ad failed to show.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    // A failed load leaves interstitialAd null, so the next display uses StartApp.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Displays an interstitial ad, falling back to a StartApp ad when none is loaded.
     */
    public void displayInterstitialAd() {
        // Shows the AdMob interstitial when one is loaded and the StartApp ad otherwise, then
        // requests a new AdMob load in both cases. The countdown fields play no part in this
        // choice.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            StartAppAd.showAd(this);
        }
        loadInterstitialAd();
    }

    /**
     * Starts the timer for the next interstitial ad.
     */
    private void startInterstitialAdTimer() {
        // Requests an ad only when none is held, then starts a full
        // INTERSTITIAL_LENGTH_MILLISECONDS countdown through resumeInterstitialAdTimer.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
        resumeInterstitialAdTimer(INTERSTITIAL_LENGTH_MILLISECONDS);
    }

    private void createInterstitialAdTimer(long totalTime) {
        // Cancel any running timer before creating a new one.
        if (interstitialCountDownTimer != null) {
            interstitialCountDownTimer.cancel();
        }
        // Ticks every 50 ms; each tick stores the remaining time so a pause can resume from it.
        interstitialCountDownTimer = new CountDownTimer(totalTime, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                interstitialTimerMilliseconds = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Marks the countdown as done, which stops onResume from restarting it.
                interstitialTimerIsInProgress = false;
            }
        };
    }

    /**
     * The parameter shadows the field, so this. is needed to store it. The flag and remaining time
     * are set before the new timer is created and started.
     */
    private void resumeInterstitialAdTimer(long interstitialTimerMilliseconds) {
        interstitialTimerIsInProgress = true;
        this.interstitialTimerMilliseconds = interstitialTimerMilliseconds;

        createInterstitialAdTimer(interstitialTimerMilliseconds);
        interstitialCountDownTimer.start();
    }

    // init all the active views to disable
    public void disableAll() {
        // Asks each ClipArt and TextClipArt among root's direct children to run its own
        // disableAll; other child views are skipped, and items nested deeper are not visited.
        for (int i = 0; i < root.getChildCount(); i++) {
            //check what's the child
            if (root.getChildAt(i) instanceof ClipArt)
                ((ClipArt) root.getChildAt(i)).disableAll();
            else if (root.getChildAt(i) instanceof TextClipArt)
                ((TextClipArt) root.getChildAt(i)).disableAll();
        }
    }

    //hide all the tool dialogs
    public void disableDialogs() {
        // Hides the five main tool panels. The text sub-panels keep their own visibility;
        // disableTextDialogs resets those.
        shapesDialog.setVisibility(View.GONE);
        textDialog.setVisibility(View.GONE);
        stickersDialog.setVisibility(View.GONE);
        sizeDialog.setVisibility(View.GONE);
        stickersColorsDialog.setVisibility(View.GONE);
    }

    //disable all the buttons for reactivation when the user chooses another
    public void disableButtons() {
        // Turns the six toolbar icons to their off image. Size option icons and category labels
        // are reset separately, by disableSizeButtons and disableStickerButtons.
        imageSize.setImageResource(R.drawable.ic_action_size_off);
        imageBg.setImageResource(R.drawable.ic_action_background_off);
        imageTexture.setImageResource(R.drawable.ic_action_texture_off);
        stickers.setImageResource(R.drawable.ic_action_stickers_off);
        shapes.setImageResource(R.drawable.ic_action_shapes_off);
        addText.setImageResource(R.drawable.ic_action_add_text_off);
    }

    public void disableStickerButtons() {
        // Paints all 21 category labels white so the caller can then highlight exactly one.
        offer_banner.setTextColor(getResources().getColor(R.color.colorWhite));
        sale_banner.setTextColor(getResources().getColor(R.color.colorWhite));
        banners.setTextColor(getResources().getColor(R.color.colorWhite));
        sports.setTextColor(getResources().getColor(R.color.colorWhite));
        ribbon.setTextColor(getResources().getColor(R.color.colorWhite));
        birthday.setTextColor(getResources().getColor(R.color.colorWhite));
        decoration.setTextColor(getResources().getColor(R.color.colorWhite));
        party.setTextColor(getResources().getColor(R.color.colorWhite));
        music.setTextColor(getResources().getColor(R.color.colorWhite));
        festival.setTextColor(getResources().getColor(R.color.colorWhite));
        love.setTextColor(getResources().getColor(R.color.colorWhite));
        college.setTextColor(getResources().getColor(R.color.colorWhite));
        circle_decoration.setTextColor(getResources().getColor(R.color.colorWhite));
        coffee.setTextColor(getResources().getColor(R.color.colorWhite));
        cars.setTextColor(getResources().getColor(R.color.colorWhite));
        nature.setTextColor(getResources().getColor(R.color.colorWhite));
        words.setTextColor(getResources().getColor(R.color.colorWhite));
        halloween.setTextColor(getResources().getColor(R.color.colorWhite));
        animals.setTextColor(getResources().getColor(R.color.colorWhite));
        cartoons.setTextColor(getResources().getColor(R.color.colorWhite));
        white_stickers.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    public void disableSizeButtons() {
        // Turns all five ratio icons off so a size handler can switch exactly one back on.
        size11.setImageResource(R.drawable.ic_1_1_off);
        size34.setImageResource(R.drawable.ic_3_4_off);
        size43.setImageResource(R.drawable.ic_4_3_off);
        size916.setImageResource(R.drawable.ic_9_16_off);
        size169.setImageResource(R.drawable.ic_16_9_off);
    }

    public void disableTextDialogs() {
        // Hides all seven text sub-panels, textTypeDialog included, so each caller then shows the
        // one it needs.
        textTypeDialog.setVisibility(View.GONE);
        textSizeDialog.setVisibility(View.GONE);
        textAlignDialog.setVisibility(View.GONE);
        textBoldItalicDialog.setVisibility(View.GONE);
        textShadowDialog.setVisibility(View.GONE);
        textBgDialog.setVisibility(View.GONE);
        textRotationDialog.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open tool panel first; only with no panel open (openPanel 0)
        // does it ask to exit. Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (openPanel == 0)
                closeWindow();
            else {
                openPanel = 0;
                disableButtons();
                disableDialogs();
                disableAll();
            }
            return true;
        }
        // Other keys are reported as not handled.
        return false;
    }

    private void closeWindow() {
        // Exit confirmation: Yes finishes the activity; No has an empty handler, and the dialog
        // closes itself.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditActivity.this);
        alertDialog.setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public void createText(String data) {
        // Creates the text item, adds it to root, gives it the next id from count and makes a tap
        // on it select it.
        TextClipArt tca = new TextClipArt(EditActivity.this, this, data, textDialog, addText);
        root.addView(tca);
        tca.setId(count++);
        // Tapping the item resets the toolbar, lights add-text, opens the font sub-panel and
        // rebinds the text controls and font list to this item through loadTextData and a new
        // adapter.
        tca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel = 0;
                disableAll();
                disableButtons();
                addText.setImageResource(R.drawable.ic_action_add_text_on);
                disableDialogs();
                textDialog.setVisibility(View.VISIBLE);
                disableTextDialogs();
                textTypeDialog.setVisibility(View.VISIBLE);
                loadTextData(tca);
                mAdapter = new RecyclerViewAdapter(EditActivity.this, alFont, tca);
                fontsRecyclerView.setAdapter(mAdapter);
            }
        });
        // load the rest
        mAdapter = new RecyclerViewAdapter(EditActivity.this, alFont, tca);
        fontsRecyclerView.setAdapter(mAdapter);

        // Hides the other tool panels and shows the text panel with only the font sub-panel open
        // before the controls are attached.
        disableDialogs();
        textDialog.setVisibility(View.VISIBLE);
        disableTextDialogs();
        textTypeDialog.setVisibility(View.VISIBLE);
        loadTextData(tca);
    }

    //start editing the text properties
    private void loadTextData(final TextClipArt tca) {

        // Views are looked up on every call and their listeners replaced, so after this call each
        // control edits the given tca and no earlier item.
        final ImageView align_tl = findViewById(R.id.align_tl);
        final ImageView align_tc = findViewById(R.id.align_tc);
        final ImageView align_tr = findViewById(R.id.align_tr);
        final ImageView align_cl = findViewById(R.id.align_cl);
        final ImageView align_center = findViewById(R.id.align_center);
        final ImageView align_cr = findViewById(R.id.align_cr);
        final ImageView align_bl = findViewById(R.id.align_bl);
        final ImageView align_bc = findViewById(R.id.align_bc);
        final ImageView align_br = findViewById(R.id.align_br);
        final ImageView capitalSmall = findViewById(R.id.capitalSmall);
        final ImageView underline = findViewById(R.id.underline);
        final ImageView bold = findViewById(R.id.bold);
        final ImageView italic = findViewById(R.id.italic);
        final SeekBar sizeSeekBar = findViewById(R.id.textSizeSeekBar);
        final SeekBar shadowSeekBar = findViewById(R.id.shadowSizeSeekBar);
        final SeekBar rotateXBar = findViewById(R.id.textRotateX);
        final SeekBar rotateYBar = findViewById(R.id.textRotateY);
        final ImageView setShadowColor = findViewById(R.id.setShadowColor);

        // set the values
        int gravity = tca.text.getGravity();
        // top left
        if (gravity == Gravity.TOP + Gravity.LEFT) {
            // These nine blocks highlight the icon that matches the current gravity. Gravity flags
            // occupy separate bits, so TOP plus LEFT (48 + 3 = 51) equals TOP | LEFT. A gravity
            // that matches none of the nine sums leaves the icons as they were.
            align_tl.setImageResource(R.drawable.ic_align_tl_on);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.TOP + Gravity.CENTER_HORIZONTAL) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc_on);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.TOP + Gravity.RIGHT) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr_on);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.LEFT + Gravity.CENTER_VERTICAL) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl_on);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.CENTER) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center_on);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.RIGHT + Gravity.CENTER_VERTICAL) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr_on);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.BOTTOM + Gravity.LEFT) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl_on);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc_on);
            align_br.setImageResource(R.drawable.ic_align_br);
        }
        if (gravity == Gravity.BOTTOM + Gravity.RIGHT) {
            align_tl.setImageResource(R.drawable.ic_align_tl);
            align_tc.setImageResource(R.drawable.ic_align_tc);
            align_tr.setImageResource(R.drawable.ic_align_tr);
            align_cl.setImageResource(R.drawable.ic_align_cl);
            align_center.setImageResource(R.drawable.ic_align_center);
            align_cr.setImageResource(R.drawable.ic_align_cr);
            align_bl.setImageResource(R.drawable.ic_align_bl);
            align_bc.setImageResource(R.drawable.ic_align_bc);
            align_br.setImageResource(R.drawable.ic_align_br_on);
        }

        // Opens the size sub-panel and sets the slider from the current size. getTextSize is in
        // pixels; dividing by density gives dp, and doubling gives the progress the listener
        // halves again. At density 2, a 48 px text is 24 dp and progress 48; setting it runs the
        // listener, which applies 48 / 2 = 24 dp.
        textSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                textSizeDialog.setVisibility(View.VISIBLE);

                // load the size, as the progress that the listener maps back to it
                sizeSeekBar.setProgress(Math.round(tca.text.getTextSize() * 2 / getResources().getDisplayMetrics().density));
            }
        });
        textAlign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                textAlignDialog.setVisibility(View.VISIBLE);
            }
        });
        textBoldItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                textBoldItalicDialog.setVisibility(View.VISIBLE);
            }
        });
        // Opens the shadow sub-panel and sets the slider from the stored shadow radius, truncated
        // to an int.
        textShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                textShadowDialog.setVisibility(View.VISIBLE);

                // load shadow size val
                shadowSeekBar.setProgress((int) tca.shadowRadius);
            }
        });
        textRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                // Loads both sliders from the current view rotation in degrees, truncated to int,
                // before the panel appears.
                rotateXBar.setProgress((int) tca.text.getRotationX());
                rotateYBar.setProgress((int) tca.text.getRotationY());
                textRotationDialog.setVisibility(View.VISIBLE);
            }
        });
        textBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableTextDialogs();
                textBgDialog.setVisibility(View.VISIBLE);
                // Positions 0 and 1 of this list are handled specially by MyRecyclerAdapter: 0
                // removes the background and 1 opens a color picker; the others are tiled behind
                // the text.
                String[] smallImages = {"background/btxt000.png", "background/btxt00.png", "background/btxt0.png", "background/btxt1.png",
                        "background/btxt2.png", "background/btxt3.png", "background/btxt4.png", "background/btxt5.png",
                        "background/btxt6.png", "background/btxt7.png", "background/btxt8.png", "background/btxt9.png",
                        "background/btxt10.png", "background/btxt11.png", "background/btxt12.png", "background/btxt13.png",
                        "background/btxt14.png", "background/btxt15.png", "background/btxt16.png", "background/btxt17.png"};

                MyRecyclerAdapter myRecyclerViewAdapter = new MyRecyclerAdapter(smallImages, tca);
                // A one-row horizontal staggered grid; a new manager and a new adapter are set on
                // every tap.
                bgRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
                bgRecyclerView.setAdapter(myRecyclerViewAdapter);
            }
        });
        textColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // init the color picker
                int c = tca.text.getCurrentTextColor();
                // The picker starts at the current text color, and OK applies the chosen color to
                // this tca only.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(EditActivity.this, c, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        tca.text.setTextColor(color);
                    }
                });
                colorPickerDialog.show();
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is twice the size in dp, and integer division halves it, so odd values
                // round down: progress 49 gives 24 dp, the same as 48.
                tca.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the radius on the item, then reapplies the shadow with its stored
                // offsets. A shadow color of 0, fully transparent, means no color was picked yet,
                // so colorAccent is used.
                tca.shadowRadius = progress;
                if (tca.text.getShadowColor() == 0) {

                    int color = ContextCompat.getColor(EditActivity.this, R.color.colorAccent);
                    tca.text.setShadowLayer(tca.shadowRadius, tca.shadowX, tca.shadowY, color);
                } else
                    tca.text.setShadowLayer(tca.shadowRadius, tca.shadowX, tca.shadowY, tca.text.getShadowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setShadowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int color;
                // The picker starts at the current shadow color, or colorAccent when it is 0; OK
                // keeps the stored radius and offsets and changes only the color.
                if (tca.text.getShadowColor() == 0)
                    color = ContextCompat.getColor(EditActivity.this, R.color.colorAccent);
                else
                    color = tca.text.getShadowColor();

                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(EditActivity.this, color, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        tca.text.setShadowLayer(tca.shadowRadius, tca.shadowX, tca.shadowY, color);
                    }
                });
                colorPickerDialog.show();
            }
        });

        // Each alignment icon sets one of nine gravity combinations on the text and turns only its
        // own icon on, so the highlight matches the gravity just set.
        align_tl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.TOP + Gravity.LEFT);
                align_tl.setImageResource(R.drawable.ic_align_tl_on);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc_on);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.TOP + Gravity.RIGHT);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr_on);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl_on);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.CENTER);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center_on);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr_on);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.BOTTOM + Gravity.LEFT);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl_on);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc_on);
                align_br.setImageResource(R.drawable.ic_align_br);
            }
        });
        align_br.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tca.text.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
                align_tl.setImageResource(R.drawable.ic_align_tl);
                align_tc.setImageResource(R.drawable.ic_align_tc);
                align_tr.setImageResource(R.drawable.ic_align_tr);
                align_cl.setImageResource(R.drawable.ic_align_cl);
                align_center.setImageResource(R.drawable.ic_align_center);
                align_cr.setImageResource(R.drawable.ic_align_cr);
                align_bl.setImageResource(R.drawable.ic_align_bl);
                align_bc.setImageResource(R.drawable.ic_align_bc);
                align_br.setImageResource(R.drawable.ic_align_br_on);
            }
        });

        capitalSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips all-caps display; the text content itself is left as typed.
                if (tca.text.isAllCaps())
                    tca.text.setAllCaps(false);
                else
                    tca.text.setAllCaps(true);
            }
        });
        underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the underline bit in the paint flags; clearing with & ~flag and setting
                // with | flag leaves the other paint flags unchanged.
                if ((tca.text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0)
                    tca.text.setPaintFlags(tca.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                else
                    tca.text.setPaintFlags(tca.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            }
        });
        bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bold toggles while keeping italic: NORMAL becomes BOLD, BOLD_ITALIC becomes
                // ITALIC, ITALIC becomes BOLD_ITALIC, and BOLD falls to the last branch and
                // becomes NORMAL. Typeface.create keeps the current family.
                if (tca.text.getTypeface().getStyle() == Typeface.NORMAL) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.BOLD));
                } else if (tca.text.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.ITALIC));
                } else if (tca.text.getTypeface().getStyle() == Typeface.ITALIC) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.BOLD_ITALIC));
                } else {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.NORMAL));
                }
            }
        });
        italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Italic mirrors the bold toggle: NORMAL to ITALIC, BOLD_ITALIC to BOLD, BOLD to
                // BOLD_ITALIC, and ITALIC back to NORMAL through the last branch.
                if (tca.text.getTypeface().getStyle() == Typeface.NORMAL) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.ITALIC));
                } else if (tca.text.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.BOLD));
                } else if (tca.text.getTypeface().getStyle() == Typeface.BOLD) {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.BOLD_ITALIC));
                } else {
                    tca.text.setTypeface(Typeface.create(tca.text.getTypeface(), Typeface.NORMAL));
                }
            }
        });

        rotateXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied as degrees of rotation around the view's horizontal axis.
                tca.text.setRotationX(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress rotates the text around its vertical axis, in degrees.
                tca.text.setRotationY(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the sticker panel and rebinds its color slider, color button and rotation sliders to
     * the given ClipArt, replacing listeners so only the sticker added or tapped last is edited.
     * The rotation sliders are not moved to the sticker's current rotation.
     */
    private void loadColorData(final ClipArt ca) {
        stickersColorsDialog.setVisibility(View.VISIBLE);
        final SeekBar rotateXBar = findViewById(R.id.rotateX);
        final SeekBar rotateYBar = findViewById(R.id.rotateY);
        ColorSlider stickersColorSlider = findViewById(R.id.stickersColorSlider);
        ImageView colorButton = findViewById(R.id.setStickerColor);

        stickersColorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int position, int color) {

                // Tints the sticker image with the slider color as soon as it changes.
                ca.image.setColorFilter(color);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from colorAccent, not from the sticker's current tint.
                int color = ContextCompat.getColor(EditActivity.this, R.color.colorAccent);
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(EditActivity.this, color, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        ca.image.setColorFilter(color);
                    }
                });
                colorPickerDialog.show();
            }
        });

        rotateXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied to the image inside the ClipArt as rotation in degrees.
                ca.image.setRotationX(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ca.image.setRotationY(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sets the starting frame and background from the intent values. size picks the frame; from
     * picks the source: 1 an asset stretched in, 2 an asset tiled, 3 a content Uri string, and any
     * other value a color written as a decimal int string.
     */
    public void setBackgroundImage(String imageCode, int size, int from) {
        if (widthOrHeight(size) == 0) {
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            image_size.setLayoutParams(buttonLayoutParams);
        } else {
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image_size.setLayoutParams(buttonLayoutParams);
        }
        // A size outside 0 to 4 leaves the frame drawable unchanged, though the layout params
        // above are still applied.
        if (size == 0) {
            image_size.setImageResource(R.drawable.ic_1_1);
        } else if (size == 1) {
            image_size.setImageResource(R.drawable.ic_3_4);
        } else if (size == 2) {
            image_size.setImageResource(R.drawable.ic_4_3);
        } else if (size == 3) {
            image_size.setImageResource(R.drawable.ic_9_16);
        } else if (size == 4) {
            image_size.setImageResource(R.drawable.ic_16_9);
        }

        if (from == 1) {
            // imageCode is an asset path; a missing asset yields a null bitmap and clears the
            // picture.
            image_background.setImageBitmap(getBitmapFromAssets(imageCode));
        } else if (from == 2) {
            // Texture: R.drawable.img is shown over a background drawable that repeats the asset
            // in both directions, the same way a mode 1 grid pick works.
            image_background.setImageResource(R.drawable.img);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getBitmapFromAssets(imageCode));
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            image_background.setBackgroundDrawable(bitmapDrawable);
        } else if (from == 3) {
            // imageCode is parsed as a Uri and loaded through setBackgroundImageBitmap.
            setBackgroundImageBitmap(Uri.parse(imageCode));
        } else {
            image_background.setImageResource(R.drawable.ic_1_1);
            // imageCode must be a decimal integer color here, for example "-65536" for opaque red;
            // any other text makes parseInt throw NumberFormatException.
            int c = Integer.parseInt(imageCode);
            image_background.setColorFilter(c);
        }
    }

    /**
     * Loads a Uri as the background like setBackgroundImage(Uri) but without clearing a color
     * filter or showing an ad; an IOException is printed and the background stays as it was.
     */
    private void setBackgroundImageBitmap(Uri selectImage) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(EditActivity.this.getContentResolver(), selectImage);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
            image_background.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable asset is only logged. Callers receive a null bitmap rather than an
     * exception.
     */
    public Bitmap getBitmapFromAssets(String fileName) {
        AssetManager assetManager = getAssets();
        try (InputStream is = assetManager.open(fileName)) {
            // decodeStream also returns null when the data cannot be decoded, so callers get null
            // in both cases.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for a full-width frame and 1 for a full-height frame. Only 3 (9:16) and values
     * outside 0 to 4 give 1; 0, 1, 2 and 4 give 0.
     */
    public int widthOrHeight(int value) {
        int a;
        if (value == 0) a = 0;
        else if (value == 1) a = 0;
        else if (value == 2) a = 0;
        else if (value == 4) a = 0;
        else a = 1;
        return a;
    }

    /**
     * Grid adapter for the background, texture, sticker and shape pickers. mode selects what a
     * tap does: 0 stretches the full image into image_background, and 1 tiles it as the view
     * background. Any other value adds the image to root as a new ClipArt. Rows for mode 0 and 1
     * use the item_bg layout; every other mode uses item_sticker.
     */
    class GridResources extends BaseAdapter {
        /**
         * Rows built once in the constructor from the path arrays; the list is not changed
         * afterwards.
         */
        ArrayList<StickerItem> mydata;
        Context context;
        int mode;

        /**
         * Pairs smallImages[i] with largeImages[i]. The loop runs over smallImages, so largeImages
         * must be at least as long; extra entries in largeImages are ignored.
         */
        GridResources(Context context, String[] smallImages, String[] largeImages, int mode) {
            this.context = context;
            this.mode = mode;
            mydata = new ArrayList<>();
            for (int i = 0; i < smallImages.length; i++)
                mydata.add(new StickerItem(smallImages[i], largeImages[i]));
        }

        @Override
        public int getCount() {
            return mydata.size();
        }

        @Override
        public Object getItem(int position) {
            return mydata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater inflater = getLayoutInflater();
            if (mode == 0 || mode == 1)
                view = inflater.inflate(R.layout.item_bg, parent, false);
            else
                view = inflater.inflate(R.layout.item_sticker, parent, false);
            final RelativeLayout iconLayout = view.findViewById(R.id.iconLayout);
            ImageView iconImage = view.findViewById(R.id.iconImage);
            final StickerItem item = mydata.get(position);
            iconImage.setImageBitmap(getBitmapFromAssets(item.smallPath));

            iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch also resets openPanel and the tool icons, so after a
                    // pick the next tool tap opens a panel.
                    if (mode == 0) {
                        // Mode 0 clears any color tint and stretches the full image in. The grid
                        // panel closes, while canvas items keep their selection state.
                        image_background.setColorFilter(null);
                        image_background.setImageBitmap(getBitmapFromAssets(item.normalPath));
                        disableDialogs();
                        disableButtons();
                        openPanel = 0;
                    } else if (mode == 1) {
                        image_background.setColorFilter(null);
                        // Mode 1 shows R.drawable.img over a repeating background drawable,
                        // matching the from == 2 start path.
                        image_background.setImageResource(R.drawable.img);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getBitmapFromAssets(item.normalPath));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        image_background.setBackgroundDrawable(bitmapDrawable);
                        disableDialogs();
                        disableButtons();
                        openPanel = 0;
                    } else {
                        // Every other mode decodes the full image and adds it to root as a new
                        // ClipArt with the next id from count.
                        final ClipArt ca = new ClipArt(EditActivity.this, getBitmapFromAssets(item.normalPath), null, 1);
                        root.addView(ca);
                        ca.setId(count++);
                        // Tapping the sticker later deselects other items, closes panels and
                        // rebinds the sticker controls to it.
                        ca.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                disableAll();
                                disableDialogs();
                                disableButtons();
                                openPanel = 0;
                                loadColorData(ca);
                            }
                        });
                        // The new sticker is selected at once: tool panels close and the sticker
                        // panel opens for it. This branch does not call disableAll, so other items
                        // are not deselected here.
                        disableDialogs();
                        disableButtons();
                        openPanel = 0;
                        loadColorData(ca);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Row holder for the text background list; both views come from the item_text_bg layout.
     */
    private class GridHolder extends RecyclerView.ViewHolder {
        public RelativeLayout iconLayout;
        public ImageView iconImage;

        public GridHolder(View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.iconLayout);
            iconImage = itemView.findViewById(R.id.iconImage);
        }
    }

    /**
     * Adapter for text background choices, bound to one TextClipArt. Row thumbnails are decoded
     * from the asset paths on each bind.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<GridHolder> {
        String alImages[];
        TextClipArt tca;

        public MyRecyclerAdapter(String[] alImages, TextClipArt tca) {
            this.alImages = alImages;
            this.tca = tca;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(EditActivity.this).inflate(R.layout.item_text_bg, parent, false);
            return new GridHolder(v);
        }

        @Override
        public void onBindViewHolder(GridHolder holder, final int position) {
            holder.iconImage.setImageBitmap(getBitmapFromAssets(alImages[position]));
            holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 removes the text background, position 1 opens a color picker
                    // seeded with colorText whose OK sets a solid color, and every other position
                    // tiles its own asset image behind the text.
                    if (position == 0)
                        tca.text.setBackground(null);
                    else if (position == 1) {
                        int c = ContextCompat.getColor(EditActivity.this, R.color.colorText);
                        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(EditActivity.this, c, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {

                            }

                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                tca.text.setBackgroundColor(color);
                            }
                        });
                        colorPickerDialog.show();
                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getBitmapFromAssets(alImages[position]));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        tca.text.setBackgroundDrawable(bitmapDrawable);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return alImages.length;
        }
    }

    /**
     * Font list adapter bound to one TextClipArt; tapping a row sets that row's Typeface on the
     * item.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private String[] alFont;
        private TextClipArt tca;
        private Context mContext;

        public RecyclerViewAdapter(Context mContext, String[] alFont, TextClipArt tca) {
            this.alFont = alFont;
            this.tca = tca;
            this.mContext = mContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // A Typeface is created from the asset on every bind, and the same instance previews
            // the row and is applied on tap.
            final Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + alFont[i]);
            viewHolder.textFont.setTypeface(font);
            // The row's position is stored as the view tag.
            viewHolder.textFont.setTag(i);
            viewHolder.fontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tca.text.setTypeface(font);
                }
            });
        }

        @Override
        public int getItemCount() {
            return alFont.length;
        }

        /**
         * Holds the tappable row and the preview text of one font.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout fontLayout;
            public TextView textFont;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                fontLayout = itemView.findViewById(R.id.fontLayout);
                textFont = itemView.findViewById(R.id.textFont);
            }
        }
    }
}
