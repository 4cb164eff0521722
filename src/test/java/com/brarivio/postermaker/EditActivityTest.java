/*
 * Robolectric tests that start EditActivity with the "from", "bg" and "size" extras CreateActivity
 * sends and make it visible so views are measured. They check what each tool does to the canvas,
 * the panels and the tool icons, and also cover save and back handling. Helpers find views,
 * compare drawables by resource id or bitmap, build touches, tap grid cells and drive the colour
 * dialog; the static ones are shared with EditItemsTest. The RealImagesMedia shadow, named in
 * @Config, lets a picked photo decode to its real pixels.
 */
package com.brarivio.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * EditActivity, the poster editor, with the rules its jobs rest on, started the way CreateActivity
 * starts it. Items on the canvas and the text tools: EditItemsTest, which
 * shares the static helpers at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = EditActivityTest.RealImagesMedia.class)
public class EditActivityTest {
    /**
     * The text colour of the selected sticker category, and the frame stroke colour that must not
     * appear in the saved poster.
     */
    private static final int ACCENT = 0xFFFF4081;
    /**
     * The text colour of every category that is not selected.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Set by start. Each start builds a fresh activity, so a test that calls it several times
     * checks only the latest one.
     */
    private EditActivity a;

    @Test
    public void opensOnAssetTextureUriOrColourBackground() throws IOException {
        // With "from" 1, bg is an asset path shown as the image bitmap.
        start(1, "background/b5.jpg", 0);
        assertTrue(shown(v(R.id.image_background)).sameAs(asset("background/b5.jpg")));

        // With "from" 2, the texture is tiled as the view's background behind R.drawable.img.
        start(2, "background/t7.jpg", 0);
        ImageView bg = v(R.id.image_background);
        assertEquals(R.drawable.img, res(bg));
        assertTiled(bg.getBackground(), "background/t7.jpg");

        Uri photo = png("photo.png", 300, 300);
        // With "from" 3, bg is a URI whose photo is decoded and shown unchanged.
        start(3, photo.toString(), 0);
        assertTrue(shown(v(R.id.image_background)).sameAs(decode(photo)));

        int blue = 0xFF2196F3;
        // With "from" 4, bg is the colour's decimal string: blue + "" gives the signed int's
        // digits. The canvas then shows ic_1_1 tinted with SRC_ATOP.
        start(4, blue + "", 0);
        bg = v(R.id.image_background);
        assertEquals(R.drawable.ic_1_1, res(bg));
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), bg.getColorFilter());
    }

    @Test
    public void sizePanelLightsCurrentRatioAndChangesFrame() {
        // Starting at size 1 lights the 3:4 button when the panel opens. Each size button then
        // lights alone and refits the frame.
        start(1, "background/b5.jpg", 1);
        v(R.id.imageSize).performClick();
        assertEquals(View.VISIBLE, v(R.id.sizeDialog).getVisibility());
        assertLit(SIZE_BUTTONS, SIZE_ON, SIZE_OFF, 1);
        for (int i = 0; i < 5; i++) {
            v(SIZE_BUTTONS[i]).performClick();
            idle();
            assertLit(SIZE_BUTTONS, SIZE_ON, SIZE_OFF, i);
            assertFrame(i);
        }
        v(R.id.imageSize).performClick();
        assertEquals(View.GONE, v(R.id.sizeDialog).getVisibility());
        // Reopening the panel keeps the last pick, 16:9, lit.
        v(R.id.imageSize).performClick();
        assertLit(SIZE_BUTTONS, SIZE_ON, SIZE_OFF, 4);
    }

    @Test
    public void backgroundPanelSetsPickedBackgroundAndClosesPanel() throws IOException {
        start(4, "-16777216", 0);
        v(R.id.imageBg).performClick();
        idle();
        // The background panel reuses shapesGridView, and its 40 cells show thumb_b images
        // numbered from 1.
        GridView grid = v(R.id.shapesGridView);
        assertEquals(40, grid.getAdapter().getCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.iconImage);
        assertTrue(shown(thumb).sameAs(asset("background/thumb_b1.jpg")));

        // Cell 2 applies b3.jpg, clears the colour filter left from the "from" 4 start, closes the
        // panel and turns the icon off.
        tapCell(grid, 2);
        ImageView bg = v(R.id.image_background);
        assertTrue(shown(bg).sameAs(asset("background/b3.jpg")));
        assertNull(bg.getColorFilter());
        assertEquals(View.GONE, v(R.id.shapesDialog).getVisibility());
        assertEquals(R.drawable.ic_action_background_off, res(v(R.id.imageBg)));
    }

    @Test
    public void texturePanelTilesPickedTexture() throws IOException {
        start(1, "background/b5.jpg", 0);
        v(R.id.imageTexture).performClick();
        idle();
        // Texture cell 3 gives t4.jpg, tiled the same way as in the "from" 2 start.
        tapCell(v(R.id.shapesGridView), 3);
        ImageView bg = v(R.id.image_background);
        assertEquals(R.drawable.img, res(bg));
        assertTiled(bg.getBackground(), "background/t4.jpg");
        assertEquals(View.GONE, v(R.id.shapesDialog).getVisibility());
    }

    @Test
    public void colourButtonTintsCanvasWithPickedColour() {
        start(1, "background/b5.jpg", 0);
        v(R.id.imageColor).performClick();
        // The canvas switches to ic_1_1, tinted with exactly the colour the dialog showed.
        int picked = pickColor(0.7f, 0.4f);
        ImageView bg = v(R.id.image_background);
        assertEquals(R.drawable.ic_1_1, res(bg));
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), bg.getColorFilter());
    }

    @Test
    public void galleryOpensPickerWithoutStoragePermissionAndCropsPhotoIntoBackground() throws IOException {
        start(4, "-16777216", 0);
        // steps holds the chooser start and the crop start, in that order.
        ShadowActivity.IntentForResult[] steps = pickAndCrop(png("pick.png", 400, 200));
        assertNull(shadowOf(a).getLastRequestedPermission());
        // The gallery button starts a chooser for GET_CONTENT images with GALLERY_CODE, then the
        // UCrop screen with UCrop.REQUEST_CROP. No permission is asked first.
        assertEquals(EditActivity.GALLERY_CODE, steps[0].requestCode);
        assertEquals(Intent.ACTION_CHOOSER, steps[0].intent.getAction());
        Intent get = steps[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        assertEquals(UCrop.REQUEST_CROP, steps[1].requestCode);
        assertEquals(UCropActivity.class.getName(), steps[1].intent.getComponent().getClassName());

        ImageView bg = v(R.id.image_background);
        // The background must equal the cropped file the crop wrote to the cache dir, with no
        // tint.
        Bitmap cropped = decode(Uri.fromFile(new File(a.getCacheDir(), "croppedImage.png")));
        assertTrue(shown(bg).sameAs(cropped));
        assertNull(bg.getColorFilter());

        // A missing file makes the crop fail, which shows a toast and keeps the earlier
        // background.
        pickAndCrop(Uri.fromFile(new File(a.getCacheDir(), "missing.png")));
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(bg).sameAs(cropped));
    }

    @Test
    public void stickerCategoriesFillGridAndTapAddsTintableSticker() throws IOException {
        start(1, "background/b5.jpg", 0);
        v(R.id.stickers).performClick();
        idle();
        GridView grid = v(R.id.stickersGridView);
        // The stickers panel opens on offer_banner, lit in the accent colour, with 25 stickers.
        assertEquals(ACCENT, ((TextView) v(R.id.offer_banner)).getCurrentTextColor());
        assertEquals(25, grid.getAdapter().getCount());
        // Category k holds icons named by the letter 'a' + k, so offer_banner (k 0) starts at
        // a_1.png and white_stickers (k 20) at u_1.png. CATEGORY_SIZES[k] is its count, and only
        // the tapped category turns accent.
        for (int k = 0; k < CATEGORIES.length; k++) {
            v(CATEGORIES[k]).performClick();
            idle();
            assertEquals(CATEGORY_SIZES[k], grid.getAdapter().getCount());
            for (int j = 0; j < CATEGORIES.length; j++)
                assertEquals(j == k ? ACCENT : WHITE, ((TextView) v(CATEGORIES[j])).getCurrentTextColor());
            ImageView first = grid.getChildAt(0).findViewById(R.id.iconImage);
            assertTrue(shown(first).sameAs(asset("icons/" + (char) ('a' + k) + "_1.png")));
        }

        // The loop ends on white_stickers, so cell 1 adds icons/u_2.png. The sticker is selected
        // with its frame shown, and its colour panel replaces the sticker panel.
        tapCell(grid, 1);
        ClipArt sticker = lastItem(a);
        assertTrue(shown(sticker.image).sameAs(asset("icons/u_2.png")));
        assertEquals(View.VISIBLE, sticker.frame.getVisibility());
        assertEquals(View.GONE, v(R.id.stickersDialog).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.stickersColorsDialog).getVisibility());

        View slider = v(R.id.stickersColorSlider);
        // Touches the middle of the sixth of thirteen equal bands across the slider, which must
        // tint the sticker 0xFF2196F3 with SRC_ATOP.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 5.5f / 13, slider.getHeight() / 2f);
        assertEquals(new PorterDuffColorFilter(0xFF2196F3, PorterDuff.Mode.SRC_ATOP), sticker.image.getColorFilter());
        // The colour the dialog picks replaces the slider's tint.
        v(R.id.setStickerColor).performClick();
        int picked = pickColor(0.3f, 0.2f);
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), sticker.image.getColorFilter());
        ((SeekBar) v(R.id.rotateX)).setProgress(40);
        ((SeekBar) v(R.id.rotateY)).setProgress(70);
        // Seek bar progress becomes the image's rotation in degrees on each axis.
        assertEquals(40f, sticker.image.getRotationX(), 0f);
        assertEquals(70f, sticker.image.getRotationY(), 0f);
    }

    @Test
    public void shapesPanelAddsPickedShapeWithColourPanel() throws IOException {
        start(1, "background/b5.jpg", 0);
        v(R.id.shapes).performClick();
        idle();
        GridView grid = v(R.id.shapesGridView);
        // The shapes panel lists 175 shapes. Unlike backgrounds, cell 2 maps to shape_2.png.
        assertEquals(175, grid.getAdapter().getCount());
        tapCell(grid, 2);
        ClipArt shape = lastItem(a);
        // The new shape is root's only child, and the sticker colour panel serves shapes too.
        assertEquals(1, ((ViewGroup) v(R.id.root)).getChildCount());
        assertTrue(shown(shape.image).sameAs(asset("shapes/shape_2.png")));
        assertEquals(View.GONE, v(R.id.shapesDialog).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.stickersColorsDialog).getVisibility());
        ((SeekBar) v(R.id.rotateY)).setProgress(120);
        // The same rotate bars act on a shape.
        assertEquals(120f, shape.image.getRotationY(), 0f);
    }

    @Test
    public void addTextDialogCancelsOrPutsTextOnCanvasWithFontPanel() {
        start(1, "background/b5.jpg", 0);
        v(R.id.addText).performClick();
        // The text dialog is titled "Create Text"; cancel closes it and adds nothing to root.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Create Text", ((TextView) dialog.findViewById(R.id.titleEdit)).getText().toString());
        dialog.findViewById(R.id.cancelEdit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, ((ViewGroup) v(R.id.root)).getChildCount());

        // Saving adds a selected TextClipArt holding the typed text and opens both text panels,
        // with 76 fonts in the font list.
        TextClipArt text = addText(a, "Hello");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hello", text.text.getText().toString());
        assertEquals(View.VISIBLE, text.frame.getVisibility());
        assertEquals(View.VISIBLE, v(R.id.textDialog).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.textTypeDialog).getVisibility());
        assertEquals(76, ((RecyclerView) v(R.id.fontsRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void saveWritesPosterWithoutFramesAndShowsIt() throws IOException {
        start(1, "background/b5.jpg", 0);
        // A sticker that was just added is selected, so its frame shows until save.
        ClipArt sticker = addSticker(a, 0);
        assertEquals(View.VISIBLE, sticker.frame.getVisibility());
        View poster = v(R.id.outputLayout);
        View root = v(R.id.root);
        v(R.id.save).performClick();
        idle();

        // After save the frame is hidden, and the PNG written has the size of outputLayout.
        assertEquals(View.GONE, sticker.frame.getVisibility());
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + a.getPackageName() + "/image.png");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(poster.getWidth(), saved.getWidth());
        assertEquals(poster.getHeight(), saved.getHeight());
        // The point is one pixel inside the frame's left stroke at the sticker's mid-height,
        // offset by root's and the sticker's positions. The saved pixel there must not be the
        // accent stroke.
        int frameX = root.getLeft() + sticker.getLeft() + sticker.frame.getLeft() + 1;
        int frameY = root.getTop() + sticker.getTop() + sticker.getHeight() / 2;
        assertNotEquals(ACCENT, saved.getPixel(frameX, frameY));
        // Save logs "showAd" under StartAppAd, then starts SaveActivity, which shows a bitmap the
        // size of the poster.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(l -> l.msg.equals("showAd")));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        Bitmap shownSaved = shown(save.findViewById(R.id.savedImage));
        assertEquals(poster.getWidth(), shownSaved.getWidth());
        assertEquals(poster.getHeight(), shownSaved.getHeight());
    }

    @Test
    public void backClosesPanelFirstThenAsksBeforeExit() {
        start(1, "background/b5.jpg", 0);
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        v(R.id.stickers).performClick();
        // With a panel open, back is consumed only to close it and turn its icon off, and no exit
        // dialog appears.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey));
        assertEquals(View.GONE, v(R.id.stickersDialog).getVisibility());
        assertEquals(R.drawable.ic_action_stickers_off, res(v(R.id.stickers)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no panel open, back asks before exit, and the negative button keeps the activity
        // running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());

        // The back button builds a new dialog each time, and its positive button finishes the
        // activity.
        v(R.id.back).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(ask, again);
        assertEquals("Are you sure you want to exit?", shadowOf(again).getMessage().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void canvasTapClosesPanelsAndTurnsToolIconsOff() {
        start(1, "background/b5.jpg", 0);
        v(R.id.imageSize).performClick();
        // A tap on body closes the size panel and turns its icon off; the panel then reopens
        // normally.
        v(R.id.body).performClick();
        assertEquals(View.GONE, v(R.id.sizeDialog).getVisibility());
        assertEquals(R.drawable.ic_action_size_off, res(v(R.id.imageSize)));
        v(R.id.imageSize).performClick();
        assertEquals(View.VISIBLE, v(R.id.sizeDialog).getVisibility());

        // With text added, addText shows its on icon. A body tap deselects the text, closes every
        // panel and turns every tool icon off.
        TextClipArt text = addText(a, "Tap");
        assertEquals(R.drawable.ic_action_add_text_on, res(v(R.id.addText)));
        v(R.id.body).performClick();
        assertEquals(View.GONE, text.frame.getVisibility());
        for (int id : new int[]{R.id.sizeDialog, R.id.shapesDialog, R.id.stickersDialog, R.id.stickersColorsDialog, R.id.textDialog})
            assertEquals(View.GONE, v(id).getVisibility());
        int[] off = {R.drawable.ic_action_size_off, R.drawable.ic_action_background_off, R.drawable.ic_action_texture_off,
                R.drawable.ic_action_stickers_off, R.drawable.ic_action_shapes_off, R.drawable.ic_action_add_text_off};
        int[] tools = {R.id.imageSize, R.id.imageBg, R.id.imageTexture, R.id.stickers, R.id.shapes, R.id.addText};
        for (int i = 0; i < tools.length; i++)
            assertEquals(off[i], res(v(tools[i])));
    }

    // Rule: size index -> frame drawable and aspect, and -> crop ratio of a picked photo.
    @Test
    public void sizeIndexPicksFrameAndCropRatio() throws IOException {
        // For a 400x200 pick the crop keeps height 200 and takes the ratio's width: 200, 150,
        // 266.7 (267), 112.5 and 355.6 (356). Only the half pixel of 9:16 may round either way, so
        // it alone gets a 1 px tolerance.
        int[] cropWidths = {200, 150, 267, 113, 356};
        for (int size = 0; size < 5; size++) {
            // Each size starts a fresh activity, and its frame must match that size's drawable and
            // aspect.
            start(1, "background/b5.jpg", size);
            assertFrame(size);
            pickAndCrop(png("wide.png", 400, 200));
            Bitmap bg = shown(v(R.id.image_background));
            assertEquals(200, bg.getHeight());
            assertEquals(cropWidths[size], bg.getWidth(), size == 3 ? 1 : 0);
        }
    }

    // Rule: the five panel buttons open on the first tap, close on the second, switch on another.
    @Test
    public void panelButtonsToggleAndSwitch() {
        start(1, "background/b5.jpg", 0);
        int[] buttons = {R.id.imageSize, R.id.imageBg, R.id.imageTexture, R.id.stickers, R.id.shapes};
        // The dialog each button opens; background, texture and shapes share shapesDialog.
        int[] panels = {R.id.sizeDialog, R.id.shapesDialog, R.id.shapesDialog, R.id.stickersDialog, R.id.shapesDialog};
        int[] on = {R.drawable.ic_action_size_on, R.drawable.ic_action_background_on, R.drawable.ic_action_texture_on,
                R.drawable.ic_action_stickers_on, R.drawable.ic_action_shapes_on};
        int[] off = {R.drawable.ic_action_size_off, R.drawable.ic_action_background_off, R.drawable.ic_action_texture_off,
                R.drawable.ic_action_stickers_off, R.drawable.ic_action_shapes_off};
        // In the first round each button opens its panel and is the only one lit, and a second tap
        // closes it with all icons off.
        for (int i = 0; i < 5; i++) {
            v(buttons[i]).performClick();
            assertEquals(View.VISIBLE, v(panels[i]).getVisibility());
            assertLit(buttons, on, off, i);
            v(buttons[i]).performClick();
            assertEquals(View.GONE, v(panels[i]).getVisibility());
            assertLit(buttons, on, off, -1);
        }
        // Opening shapes first makes every step of the second round a switch from the previous
        // button, with i = 0 taking over from index 4.
        v(buttons[4]).performClick();
        for (int i = 0; i < 5; i++) {
            v(buttons[i]).performClick();
            assertEquals(View.VISIBLE, v(panels[i]).getVisibility());
            // (i + 4) % 5 is the previous button. Its panel is checked closed only when it
            // differs, since a shared panel stays open.
            int before = (i + 4) % 5;
            if (panels[before] != panels[i])
                assertEquals(View.GONE, v(panels[before]).getVisibility());
            assertLit(buttons, on, off, i);
        }
    }

    // Rule: a colour string with the top bit set (as CreateActivity sends it) tints the canvas.
    @Test
    public void negativeColourStringTintsCanvas() {
        // -16777216 is 0xFF000000, opaque black, read as a signed int.
        start(4, "-16777216", 0);
        ImageView bg = v(R.id.image_background);
        // The view is drawn to a bitmap, and both the centre and a pixel near the corner must be
        // black, so the tint covers the whole frame.
        Bitmap drawn = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        bg.draw(new Canvas(drawn));
        assertEquals(Color.BLACK, drawn.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
        assertEquals(Color.BLACK, drawn.getPixel(2, 2));
    }

    // Rule: empty and blank text are refused; the dialog stays and nothing is added.
    @Test
    public void emptyOrBlankTextIsRefused() {
        start(1, "background/b5.jpg", 0);
        v(R.id.addText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.editText);
        // Both an empty and a whitespace-only entry are tried. The reset clears the earlier toast,
        // so each pass checks a fresh one.
        for (String typed : new String[]{"", "   "}) {
            ShadowToast.reset();
            edit.setText(typed);
            dialog.findViewById(R.id.saveEdit).performClick();
            idle();
            assertEquals("New text can't be empty", ShadowToast.getTextOfLatestToast());
            // The dialog stays open, nothing reaches root and the text panel stays closed.
            assertTrue(dialog.isShowing());
            assertEquals(0, ((ViewGroup) v(R.id.root)).getChildCount());
            assertEquals(View.GONE, v(R.id.textDialog).getVisibility());
        }
    }

    /**
     * Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a blank 100x100 bitmap
     * under NATIVE graphics; this one runs the framework's real code (openInputStream + decode).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector's @Direct call runs the framework's own static method instead of
            // re-entering this shadow.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface MediaReflector {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }

    /**
     * Indexed by size index 0 to 4, the same number as the "size" extra.
     */
    private static final int[] SIZE_BUTTONS = {R.id.size11, R.id.size34, R.id.size43, R.id.size916, R.id.size169};
    private static final int[] SIZE_ON = {R.drawable.ic_1_1_on, R.drawable.ic_3_4_on, R.drawable.ic_4_3_on, R.drawable.ic_9_16_on, R.drawable.ic_16_9_on};
    private static final int[] SIZE_OFF = {R.drawable.ic_1_1_off, R.drawable.ic_3_4_off, R.drawable.ic_4_3_off, R.drawable.ic_9_16_off, R.drawable.ic_16_9_off};
    private static final int[] FRAMES = {R.drawable.ic_1_1, R.drawable.ic_3_4, R.drawable.ic_4_3, R.drawable.ic_9_16, R.drawable.ic_16_9};
    /**
     * Width over height of each frame, as checked by assertFrame.
     */
    private static final float[] RATIOS = {1f, 3f / 4, 4f / 3, 9f / 16, 16f / 9};
    /**
     * Order matters: position k pairs with CATEGORY_SIZES[k] and with icon names that begin with
     * 'a' + k.
     */
    private static final int[] CATEGORIES = {R.id.offer_banner, R.id.sale_banner, R.id.banners, R.id.sports, R.id.ribbon,
            R.id.birthday, R.id.decoration, R.id.party, R.id.music, R.id.festival, R.id.love, R.id.college,
            R.id.circle_decoration, R.id.coffee, R.id.cars, R.id.nature, R.id.words, R.id.halloween, R.id.animals,
            R.id.cartoons, R.id.white_stickers};
    private static final int[] CATEGORY_SIZES = {25, 25, 12, 25, 10, 27, 36, 13, 17, 14, 37, 12, 18, 11, 15, 16, 10, 27, 36, 33, 42};

    private void start(int from, String bg, int size) {
        // visible() attaches the window, so views are measured and laid out; the size, grid and
        // pixel checks rely on that.
        a = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("from", from).putExtra("bg", bg).putExtra("size", size)).setup().visible().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    static int res(ImageView view) {
        // The resource id the shadow recorded when the drawable was inflated.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private Bitmap asset(String path) throws IOException {
        // Decoded from the activity's assets, so sameAs can compare it pixel by pixel with what a
        // view shows.
        try (InputStream in = a.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap decode(Uri file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    private void assertTiled(Drawable background, String path) throws IOException {
        BitmapDrawable tile = (BitmapDrawable) background;
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
        assertTrue(tile.getBitmap().sameAs(asset(path)));
    }

    private void assertFrame(int size) {
        ImageView frame = v(R.id.image_size);
        assertEquals(FRAMES[size], res(frame));
        // A 3:4 frame, for example, must measure 0.75 within 0.01.
        assertEquals(RATIOS[size], frame.getWidth() / (float) frame.getHeight(), 0.01f);
    }

    /** Exactly icon lit shows its on drawable; every other button shows its off drawable. */
    private void assertLit(int[] buttons, int[] on, int[] off, int lit) {
        // A lit value of -1 means every button must show its off drawable.
        for (int i = 0; i < buttons.length; i++)
            assertEquals(i == lit ? on[i] : off[i], res(v(buttons[i])));
    }

    static void touch(View view, int action, float x, float y) {
        // The event has down and event time 0 and no meta state. dispatchTouchEvent runs the
        // view's listeners, and recycle returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tapCell(GridView grid, int i) {
        // getChildAt takes a child index, which matches the adapter position only among cells laid
        // out from the top.
        grid.getChildAt(i).findViewById(R.id.iconLayout).performClick();
        idle();
    }

    /** Drags the open colour dialog's saturation/value square to (fx, fy), presses OK, returns the colour it showed. */
    static int pickColor(float fx, float fy) {
        // Idles first so the dialog is shown and measured; a zero width fails before the touch.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
        assertTrue(square.getMeasuredWidth() > 0);
        touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth() * fx, square.getMeasuredHeight() * fy);
        // The new-colour preview is read before OK, so callers compare against what the dialog
        // chose instead of computing it.
        int shown = ((ColorDrawable) dialog.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shown;
    }

    static ClipArt addSticker(Activity a, int cell) {
        // Opens the sticker panel on its first category and taps the given cell.
        a.findViewById(R.id.stickers).performClick();
        idle();
        tapCell(a.findViewById(R.id.stickersGridView), cell);
        return lastItem(a);
    }

    static TextClipArt addText(Activity a, String typed) {
        // The typed text must not be blank, because blank text keeps the dialog open and the
        // assertFalse below would fail.
        a.findViewById(R.id.addText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(typed);
        dialog.findViewById(R.id.saveEdit).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return lastItem(a);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T lastItem(Activity a) {
        // Items are appended to root, so the last child is the newest. The unchecked cast fails at
        // the caller if the type differs.
        ViewGroup root = a.findViewById(R.id.root);
        return (T) root.getChildAt(root.getChildCount() - 1);
    }

    private static Uri png(String name, int w, int h) throws IOException {
        // The image is red with a blue top-right quarter, so crops of different ratios keep
        // different pixels and the sameAs checks compare real content.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Gallery button, picker result, the crop screen the app started, crop result back: {chooser, crop}. */
    private ShadowActivity.IntentForResult[] pickAndCrop(Uri picked) {
        // The queues are not drained first, so the gallery click must be the only activity started
        // for a result since the last read.
        ShadowActivity shadow = shadowOf(a);
        v(R.id.imageGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The real crop screen runs on the intent the activity built, and its result goes back
        // through receiveResult.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        return new ShadowActivity.IntentForResult[]{chooser, crop};
    }
}
