/*
 * Robolectric tests that start CreateActivity with a "from" extra and drive it with taps, idling
 * the main looper after each one so posted work has run. Shared helpers read grid cells, drain the
 * shadow's queues of started activities and check the intent sent to EditActivity. pickPhoto
 * chains three steps: the chooser result, a real UCropActivity run and the crop result back into
 * the activity. The parallel drawable arrays are indexed by size index, the same number the
 * activity passes as the "size" extra.
 */
package com.brarivio.postermaker;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** CreateActivity, the background picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateActivityTest {
    /**
     * Index order is the size index: size43 sits at 2, which is why tapping it and then picking a
     * background sends "size" 2.
     */
    static final int[] SIZE = {R.id.size11, R.id.size34, R.id.size43, R.id.size916, R.id.size169};
    static final int[] ON = {R.drawable.ic_1_1_on, R.drawable.ic_3_4_on, R.drawable.ic_4_3_on, R.drawable.ic_9_16_on, R.drawable.ic_16_9_on};
    static final int[] OFF = {R.drawable.ic_1_1_off, R.drawable.ic_3_4_off, R.drawable.ic_4_3_off, R.drawable.ic_9_16_off, R.drawable.ic_16_9_off};
    /**
     * Frames drawn over each grid cell for the selected size, read from the cell's imageSize view.
     */
    static final int[] FRAME = {R.drawable.ic_1_1_thumb, R.drawable.ic_3_4_thumb, R.drawable.ic_4_3_thumb, R.drawable.ic_9_16_thumb, R.drawable.ic_16_9_thumb};

    static ActivityController<CreateActivity> controller(int from) {
        // setup() runs create, start and resume, and the idle afterwards runs the tasks queued on
        // the main looper, so the grid has laid out its cells.
        ActivityController<CreateActivity> c = Robolectric.buildActivity(CreateActivity.class, new Intent().putExtra("from", from)).setup();
        idle();
        return c;
    }

    /**
     * Drops the controller, so tests that pause or resume the activity call controller instead.
     */
    static CreateActivity open(int from) { return controller(from).get(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * idleFor moves the paused looper's clock forward and runs only the tasks that fall due in
     * that span, which is how the interstitial timer is stepped.
     */
    static void elapse(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static void tap(CreateActivity a, int id) { a.findViewById(id).performClick(); idle(); }

    static RecyclerView grid(CreateActivity a) { return a.findViewById(R.id.recyclerView); }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers only use positions within the first screen of cells.
     */
    static View cell(CreateActivity a, int position) { return grid(a).findViewHolderForAdapterPosition(position).itemView; }

    /**
     * Compares drawables by the resource id the shadow recorded when they were inflated, not by
     * pixels.
     */
    static int res(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    static Bitmap asset(CreateActivity a, String path) throws Exception {
        try (InputStream in = a.getAssets().open(path)) { return BitmapFactory.decodeStream(in); }
    }

    /** Checks every laid-out cell: its frame, and its background or tiled texture. */
    static void checkCells(CreateActivity a, int frame, boolean textures) throws Exception {
        // Only children currently laid out are checked, and more than three means at least two
        // rows of the three-column grid. n is 1-based, so the child at adapter position 0 must
        // match thumb_b1.jpg or t1.jpg.
        RecyclerView g = grid(a);
        assertTrue(g.getChildCount() > 3);
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            int n = g.getChildAdapterPosition(v) + 1;
            assertEquals(frame, res(v.findViewById(R.id.imageSize)));
            ImageView bg = v.findViewById(R.id.imageBg);
            if (textures) {
                // A texture is a BitmapDrawable set as the cell's background and repeated on both
                // axes, while a background thumbnail is the image drawable itself.
                BitmapDrawable d = (BitmapDrawable) bg.getBackground();
                assertEquals(Shader.TileMode.REPEAT, d.getTileModeX());
                assertEquals(Shader.TileMode.REPEAT, d.getTileModeY());
                assertTrue(d.getBitmap().sameAs(asset(a, "background/t" + n + ".jpg")));
            } else {
                assertTrue(((BitmapDrawable) bg.getDrawable()).getBitmap().sameAs(asset(a, "background/thumb_b" + n + ".jpg")));
            }
        }
    }

    /** Taps a cell's picture; returns the last Intent started, or null. */
    static Intent pick(CreateActivity a, int position) {
        // The click goes to the cell's picture, imageBg, not to the cell's root view.
        cell(a, position).findViewById(R.id.imageBg).performClick();
        idle();
        return lastStarted(a);
    }

    /** Empties both started-activity queues; returns the last Intent started, or null. */
    static Intent lastStarted(CreateActivity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The loop above has emptied the for-result queue. The plain queue is drained too, keeping
        // its last entry, so a second call right after returns null.
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    static void checkEdit(Intent i, int from, String bg, int size) {
        // The default of -1 makes a missing int extra fail the check instead of matching an
        // expected 0.
        assertEquals(EditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(from, i.getIntExtra("from", -1));
        assertEquals(bg, i.getStringExtra("bg"));
        assertEquals(size, i.getIntExtra("size", -1));
    }

    /**
     * A blank 400x200 PNG in the cache dir. Only its size matters, since the crop keeps the full
     * 200 px height and derives the width from the ratio.
     */
    static Uri png400x200(CreateActivity a) throws Exception {
        File f = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps pickImage (SDK 35: storage permission not granted, none asked), answers the chooser with picked, runs the crop; returns what starts next. */
    static Intent pickPhoto(CreateActivity a, Uri picked) {
        ShadowActivity sa = shadowOf(a);
        // Empties both queues first, so the chooser read below is the one this tap started.
        lastStarted(a);
        tap(a, R.id.pickImage);
        assertNull(sa.getLastRequestedPermission());
        ShadowActivity.IntentForResult chooser = sa.getNextStartedActivityForResult();
        // 102 is the request code the activity uses for its gallery chooser, and the GET_CONTENT
        // intent inside asks for any image type.
        assertEquals(102, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // receiveResult hands the picked URI to the activity's onActivityResult, which then starts
        // the crop for a result.
        sa.receiveResult(chooser.intent, RESULT_OK, new Intent().setData(picked));
        idle();
        Intent crop = sa.getNextStartedActivityForResult().intent;
        lastStarted(a);
        // The crop library runs for real on the activity's own crop intent, so the result code and
        // data fed back come from it, also when the input cannot be read.
        UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        sa.receiveResult(crop, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        idle();
        // Null when the crop result starts nothing, as in the missing-file case.
        return sa.getNextStartedActivity();
    }

    static Object field(CreateActivity a, String name) throws Exception {
        // getDeclaredField with setAccessible reads the activity's private timer fields by name; a
        // renamed field throws NoSuchFieldException.
        Field f = CreateActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    @Test
    public void backgroundsGridShowsFortyThumbnailsInThreeColumnsUnderTheFrame() throws Exception {
        CreateActivity a = open(1);
        RecyclerView g = grid(a);
        // The adapter holds 40 items, but only the laid-out cells are compared; three distinct
        // left edges show three columns on screen.
        assertEquals(40, g.getAdapter().getItemCount());
        assertEquals(3, ((StaggeredGridLayoutManager) g.getLayoutManager()).getSpanCount());
        Set<Integer> columns = new HashSet<>();
        for (int i = 0; i < g.getChildCount(); i++) columns.add(g.getChildAt(i).getLeft());
        assertEquals(3, columns.size());
        checkCells(a, R.drawable.ic_1_1_thumb, false);
    }

    @Test
    public void textureTabTilesFortyTexturesAndBackgroundsTabBringsThemBack() throws Exception {
        CreateActivity a = open(1);
        ImageView backgrounds = a.findViewById(R.id.backgrounds), texture = a.findViewById(R.id.texture);
        // Switching to textures keeps the selected size, so the cells still show the 1:1 frame.
        tap(a, R.id.texture);
        assertEquals(R.drawable.ic_action_texture_on, res(texture));
        assertEquals(R.drawable.ic_action_background_off, res(backgrounds));
        assertEquals(40, grid(a).getAdapter().getItemCount());
        checkCells(a, R.drawable.ic_1_1_thumb, true);
        tap(a, R.id.backgrounds);
        assertEquals(R.drawable.ic_action_texture_off, res(texture));
        assertEquals(R.drawable.ic_action_background_on, res(backgrounds));
        checkCells(a, R.drawable.ic_1_1_thumb, false);
    }

    @Test
    public void sizeButtonsLightExactlyOneAndReframeTheTextureTab() throws Exception {
        CreateActivity a = open(1);
        for (int j = 0; j < 5; j++) assertEquals(j == 0 ? ON[j] : OFF[j], res(a.findViewById(SIZE[j])));
        tap(a, R.id.texture);
        // Sizes are tapped from 16:9 down to 1:1, so every step changes the lit button, including
        // the last step back to the starting 1:1.
        for (int i : new int[]{4, 3, 2, 1, 0}) {
            tap(a, SIZE[i]);
            for (int j = 0; j < 5; j++) assertEquals(j == i ? ON[j] : OFF[j], res(a.findViewById(SIZE[j])));
            checkCells(a, FRAME[i], true);
        }
    }

    @Test
    public void pickBackgroundOpensEditorWithFullSizePathAndSize() {
        CreateActivity a = open(1);
        // size43 is index 2 and cell position 4 is the fifth background, so the editor gets
        // b5.jpg, "size" 2 and "from" 1. With "from" 1 the activity stays open.
        tap(a, R.id.size43);
        checkEdit(pick(a, 4), 1, "background/b5.jpg", 2);
        assertFalse(a.isFinishing());
    }

    @Test
    public void pickTextureOpensEditorWithFromTwo() {
        CreateActivity a = open(1);
        tap(a, R.id.texture);
        // Texture cell 2 maps to t3.jpg and sends "from" 2, while the size stays at its starting
        // index 0.
        checkEdit(pick(a, 2), 2, "background/t3.jpg", 0);
    }

    @Test
    public void pickPhotoOpensPickerWithoutStoragePermissionThenCropsAndOpensEditor() throws Exception {
        CreateActivity a = open(1);
        tap(a, R.id.size34);
        Intent edit = pickPhoto(a, png400x200(a));
        String cropped = Uri.fromFile(new File(a.getCacheDir(), "croppedImage.png")).toString();
        // A 3:4 crop of the 400x200 photo keeps height 200 and takes width 200 × 3 / 4 = 150. The
        // editor gets the cropped file's URI with "from" 3 and "size" 1.
        checkEdit(edit, 3, cropped, 1);
        Bitmap out = BitmapFactory.decodeFile(Uri.parse(cropped).getPath());
        assertEquals(150, out.getWidth());
        assertEquals(200, out.getHeight());
    }

    /** Also the rule that the colour goes as a decimal string: black with the top bit set. */
    @Test
    public void pickColourShowsDialogAndOkOpensEditorWithDecimalColour() {
        CreateActivity a = open(1);
        tap(a, R.id.pickColor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog's starting colour sends "from" 4 with the colour as a signed int
        // string: 0xFF000000 reads as -16777216.
        checkEdit(lastStarted(a), 4, "-16777216", 0);
    }

    @Test
    public void backClosesOrReturnsCanceledInResultMode() {
        CreateActivity a = open(1);
        tap(a, R.id.back);
        assertTrue(a.isFinishing());

        // With "from" 0 the activity is in result mode, so back sets RESULT_CANCELED before
        // finishing.
        CreateActivity r = open(0);
        tap(r, R.id.back);
        assertEquals(RESULT_CANCELED, shadowOf(r).getResultCode());
        assertTrue(r.isFinishing());
    }

    @Test
    public void resultModeReturnsThePickAndFinishes() {
        CreateActivity a = open(0);
        tap(a, R.id.size169);
        // In result mode no activity starts and the pick goes back as the result. Cell 5 gives
        // b6.jpg, size169 gives "size" 4, and "from" is 1 as for any background.
        assertNull(pick(a, 5));
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(1, data.getIntExtra("from", -1));
        assertEquals("background/b6.jpg", data.getStringExtra("bg"));
        assertEquals(4, data.getIntExtra("size", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerStartAppFallbackAndInterstitialTimerKeepsTimeLeft() throws Exception {
        ActivityController<CreateActivity> c = controller(1);
        CreateActivity a = c.get();
        FrameLayout banner = a.findViewById(R.id.bannerAd);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // One second runs and the five paused seconds do not count, so about 2000 ms are left on
        // resume (60 ms slack). After 1900 more ms the timer still runs and 200 more end it, so it
        // spans about 3000 ms of resumed time.
        elapse(1000);
        c.pause();
        elapse(5000);
        c.resume();
        assertEquals(true, field(a, "interstitialTimerIsInProgress"));
        assertEquals(2000, (long) field(a, "interstitialTimerMilliseconds"), 60);
        elapse(1900);
        assertEquals(true, field(a, "interstitialTimerIsInProgress"));
        elapse(200);
        assertEquals(false, field(a, "interstitialTimerIsInProgress"));

        // No "showAd" entry is logged under StartAppAd before a pick, and the first pick logs one.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().noneMatch(l -> l.msg.equals("showAd")));
        pick(a, 0);
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(l -> l.msg.equals("showAd")));
    }

    @Test
    public void sizeIndexChoosesCellFrameAndCropRatio() throws Exception {
        CreateActivity a = open(1);
        Uri picked = png400x200(a);
        // Expected widths for the 200 px high crop at 1:1, 3:4, 4:3, 9:16 and 16:9 are 200, 150,
        // 266.7, 112.5 and 355.6, hence the 1 px tolerance.
        int[] width = {200, 150, 267, 113, 356};
        for (int i = 0; i < 5; i++) {
            tap(a, SIZE[i]);
            checkCells(a, FRAME[i], false);
            Intent edit = pickPhoto(a, picked);
            // Size index i reaches the editor unchanged as "size" i.
            assertEquals(i, edit.getIntExtra("size", -1));
            Bitmap out = BitmapFactory.decodeFile(Uri.parse(edit.getStringExtra("bg")).getPath());
            assertEquals(width[i], out.getWidth(), 1);
            assertEquals(200, out.getHeight());
        }
    }

    @Test
    public void cropWithoutOutputShowsErrorToastAndStays() {
        CreateActivity a = open(1);
        // A file that was never written makes the crop fail, so no editor starts, a toast explains
        // it and the activity stays open.
        Uri missing = Uri.fromFile(new File(a.getCacheDir(), "missing.png"));
        assertNull(pickPhoto(a, missing));
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
