/*
 * Drives EditActivity under Robolectric with native graphics, adding stickers and texts through
 * helpers shared with EditActivityTest and then simulating taps, drags, clicks and seek bar
 * changes before asserting on view state. Each test calls start() first, which stores the built
 * activity in the field a; v and seek read views from that activity, so they only work after
 * start. tap and drag feed synthetic MotionEvents through the shared touch helper and then idle so
 * queued work settles before any assertion. assertSelected judges selection purely by the
 * visibility of an item's frame, delete and, for stickers, resize controls.
 */
package com.brarivio.postermaker;

import static com.brarivio.postermaker.EditActivityTest.addSticker;
import static com.brarivio.postermaker.EditActivityTest.addText;
import static com.brarivio.postermaker.EditActivityTest.idle;
import static com.brarivio.postermaker.EditActivityTest.pickColor;
import static com.brarivio.postermaker.EditActivityTest.res;
import static com.brarivio.postermaker.EditActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;

/**
 * EditActivity's canvas items and text tools, with the rules the text panel rests on:
 * the nine alignments, bold/italic flipping and the text background strip. Shared helpers live in
 * EditActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditItemsTest {
    /**
     * Shadow colour expected once a shadow size is set, before any shadow colour has been picked.
     */
    private static final int ACCENT = 0xFFFF4081;
    /**
     * Activity under test, assigned by start(); JUnit builds a fresh instance per test method, so
     * it is not shared between tests.
     */
    private EditActivity a;

    @Test
    public void tapSelectsDragMovesHandleResizesDeleteRemoves() {
        start();
        // Adding a sticker selects it and deselects the one added before, so second starts
        // selected.
        ClipArt first = addSticker(a, 0);
        ClipArt second = addSticker(a, 1);
        assertSelected(second, true);
        assertSelected(first, false);

        tap(first);
        assertSelected(first, true);
        assertSelected(second, false);
        // The rotation seek bar acts only on the selected sticker, which the unchanged rotation of
        // second confirms.
        seek(R.id.rotateX, 45);
        assertEquals(45f, first.image.getRotationX(), 0f);
        assertEquals(0f, second.image.getRotationX(), 0f);

        int left = first.getLeft(), top = first.getTop();
        // The drag offset moves the sticker by exactly the same pixels, and dragging does not drop
        // the selection.
        drag(first, 60, 40);
        assertEquals(left + 60, first.getLeft());
        assertEquals(top + 40, first.getTop());
        assertSelected(first, true);

        int w = first.getWidth(), h = first.getHeight();
        drag(first.resize, 50, 0);
        assertEquals(w + 50, first.getWidth());
        // Resizing keeps the aspect ratio: with w = 200 and h = 100, dragging 50 to the right
        // gives width 250 and height 250 * 100 / 200 = 125, computed with integer division as
        // here.
        assertEquals((w + 50) * h / w, first.getHeight());

        ViewGroup root = v(R.id.root);
        first.delete.performClick();
        // After deleting first, only second is left as a child of root.
        assertEquals(-1, root.indexOfChild(first));
        assertEquals(1, root.getChildCount());

        tap(second);
        assertSelected(second, true);
        // Clicking the empty root deselects the current item and hides the sticker colour panel.
        root.performClick();
        assertSelected(second, false);
        assertEquals(View.GONE, v(R.id.stickersColorsDialog).getVisibility());
    }

    @Test
    public void textToolsEditSelectedTextAndFollowTheTappedOne() {
        start();
        TextClipArt other = addText(a, "Other");
        TextClipArt sel = addText(a, "Selected");
        TextView t = sel.text;

        // Font entry at adapter position 3 is applied to the selected text only, using the same
        // typeface as its preview label; the other text keeps the default.
        View font = ((RecyclerView) v(R.id.fontsRecyclerView)).findViewHolderForAdapterPosition(3).itemView;
        font.performClick();
        assertEquals(((TextView) font.findViewById(R.id.textFont)).getTypeface(), t.getTypeface());
        assertEquals(Typeface.DEFAULT, other.text.getTypeface());

        v(R.id.color).performClick();
        // Whatever colour the shared pickColor helper returns becomes the selected text's colour.
        int colour = pickColor(0.8f, 0.3f);
        assertEquals(colour, t.getCurrentTextColor());

        v(R.id.size).performClick();
        assertEquals(View.VISIBLE, v(R.id.textSizeDialog).getVisibility());
        seek(R.id.textSizeSeekBar, 80);
        assertEquals(80f, t.getTextSize(), 0.01f); // 40 dp at xhdpi

        // boldItalic opens the style panel; capitalSmall and underline switch on all caps and the
        // underline paint flag.
        v(R.id.boldItalic).performClick();
        v(R.id.capitalSmall).performClick();
        v(R.id.underline).performClick();
        assertTrue(t.isAllCaps());
        assertTrue((t.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        v(R.id.shadow).performClick();
        assertEquals(View.VISIBLE, v(R.id.textShadowDialog).getVisibility());
        // Setting a shadow size gives radius 10 with the accent colour; picking a shadow colour
        // afterwards must keep that radius.
        seek(R.id.shadowSizeSeekBar, 10);
        assertEquals(10f, t.getShadowRadius(), 0f);
        assertEquals(ACCENT, t.getShadowColor());
        v(R.id.setShadowColor).performClick();
        int shadow = pickColor(0.2f, 0.2f);
        assertEquals(shadow, t.getShadowColor());
        assertEquals(10f, t.getShadowRadius(), 0f);

        v(R.id.rotate).performClick();
        seek(R.id.textRotateX, 30);
        seek(R.id.textRotateY, 60);
        assertEquals(30f, t.getRotationX(), 0f);
        assertEquals(60f, t.getRotationY(), 0f);

        // Once other is tapped, the same rotate seek bar edits it while sel keeps its 30 degrees.
        tap(other);
        assertSelected(other, true);
        assertSelected(sel, false);
        seek(R.id.textRotateX, 90);
        assertEquals(90f, other.text.getRotationX(), 0f);
        assertEquals(30f, t.getRotationX(), 0f);
    }

    // Rule: each alignment sets its gravity and lights exactly its icon; reselecting the text lights it again.
    // Opening the size panel keeps the size; at xxhdpi a pixel is not half a dip.
    @Test
    @Config(qualifiers = "+xxhdpi")
    public void openingTextSizePanelKeepsTheTextSize() {
        // At xxhdpi the density is 3, so 90 px is 30 dp, and progress 60 is twice that, the same
        // ratio as progress 80 for 40 dp at xhdpi in the earlier test.
        start();
        TextView t = addText(a, "Size").text;
        v(R.id.size).performClick();
        assertEquals(90f, t.getTextSize(), 0.01f);
        assertEquals(60, ((SeekBar) v(R.id.textSizeSeekBar)).getProgress());
    }

    @Test
    public void nineAlignmentsLightTheirIcon() {
        start();
        TextClipArt centred = addText(a, "Centre");
        TextClipArt text = addText(a, "Aligned");
        // All four arrays follow the same row-major order from top-left to bottom-right, so index
        // 4 is the centre alignment.
        int[] ids = {R.id.align_tl, R.id.align_tc, R.id.align_tr, R.id.align_cl, R.id.align_center, R.id.align_cr,
                R.id.align_bl, R.id.align_bc, R.id.align_br};
        int[] on = {R.drawable.ic_align_tl_on, R.drawable.ic_align_tc_on, R.drawable.ic_align_tr_on, R.drawable.ic_align_cl_on,
                R.drawable.ic_align_center_on, R.drawable.ic_align_cr_on, R.drawable.ic_align_bl_on, R.drawable.ic_align_bc_on,
                R.drawable.ic_align_br_on};
        int[] off = {R.drawable.ic_align_tl, R.drawable.ic_align_tc, R.drawable.ic_align_tr, R.drawable.ic_align_cl,
                R.drawable.ic_align_center, R.drawable.ic_align_cr, R.drawable.ic_align_bl, R.drawable.ic_align_bc,
                R.drawable.ic_align_br};
        int[] gravity = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
        v(R.id.align).performClick();
        assertEquals(View.VISIBLE, v(R.id.textAlignDialog).getVisibility());
        // For each alignment, the icons must light its own entry, switch to the centre entry when
        // the untouched text is tapped, and return to entry i when the aligned text is tapped
        // again.
        for (int i = 0; i < 9; i++) {
            v(ids[i]).performClick();
            assertEquals(gravity[i], text.text.getGravity());
            for (int j = 0; j < 9; j++)
                assertEquals(j == i ? on[j] : off[j], res(v(ids[j])));
            tap(centred);
            for (int j = 0; j < 9; j++)
                assertEquals(j == 4 ? on[j] : off[j], res(v(ids[j])));
            tap(text);
            for (int j = 0; j < 9; j++)
                assertEquals(j == i ? on[j] : off[j], res(v(ids[j])));
        }
        // Alignment clicks never reached the first text, so it keeps centre gravity throughout.
        assertEquals(Gravity.CENTER, centred.text.getGravity());
    }

    // Rule: bold flips only bold, italic flips only italic.
    @Test
    public void boldAndItalicFlipTheirOwnPart() {
        start();
        TextView t = addText(a, "Style").text;
        v(R.id.boldItalic).performClick();
        int b = R.id.bold, i = R.id.italic;
        // Traced from NORMAL: b gives BOLD, b gives NORMAL, i gives ITALIC, b gives BOLD_ITALIC, b
        // gives ITALIC, i gives NORMAL, b gives BOLD, i gives BOLD_ITALIC, i gives BOLD.
        int[] taps = {b, b, i, b, b, i, b, i, i};
        int[] styles = {Typeface.BOLD, Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.ITALIC,
                Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.BOLD};
        assertEquals(Typeface.NORMAL, t.getTypeface().getStyle());
        for (int k = 0; k < taps.length; k++) {
            v(taps[k]).performClick();
            assertEquals("tap " + k, styles[k], t.getTypeface().getStyle());
        }
    }

    // Rule: background strip entry 0 removes the background, 1 picks a colour, 2+ tiles that image.
    @Test
    public void textBackgroundStripNoneColourOrTile() throws IOException {
        start();
        TextView t = addText(a, "Background").text;
        v(R.id.textBg).performClick();
        // Idling lets the strip lay out its rows so row() finds bound view holders instead of
        // null.
        idle();
        RecyclerView strip = v(R.id.bgRecyclerView);
        // Twenty entries: 0 for no background, 1 for a colour, and the rest for images.
        assertEquals(20, strip.getAdapter().getItemCount());

        // Entry 3 must tile the asset background/btxt1.png in both directions; sameAs compares the
        // decoded pixels rather than the drawable objects.
        row(strip, 3).performClick();
        BitmapDrawable tile = (BitmapDrawable) t.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
        try (InputStream in = a.getAssets().open("background/btxt1.png")) {
            assertTrue(tile.getBitmap().sameAs(BitmapFactory.decodeStream(in)));
        }

        row(strip, 0).performClick();
        assertNull(t.getBackground());

        row(strip, 1).performClick();
        int colour = pickColor(0.6f, 0.3f);
        assertEquals(colour, ((ColorDrawable) t.getBackground()).getColor());
    }

    private void start() {
        // setup() runs the lifecycle up to resume and visible() attaches the window so views get
        // real sizes, which tap and drag need to find centre points.
        a = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("from", 1).putExtra("bg", "background/b5.jpg").putExtra("size", 0)).setup().visible().get();
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    private void seek(int id, int progress) {
        ((SeekBar) v(id)).setProgress(progress);
    }

    /**
     * Clicks go to the iconLayout inside the row, not to the row's itemView itself.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iconLayout);
    }

    private static void assertSelected(View item, boolean selected) {
        // Only ClipArt and TextClipArt are handled; any other view type fails with a
        // ClassCastException.
        View frame = item instanceof ClipArt ? ((ClipArt) item).frame : ((TextClipArt) item).frame;
        View delete = item instanceof ClipArt ? ((ClipArt) item).delete : ((TextClipArt) item).delete;
        assertEquals(selected ? View.VISIBLE : View.GONE, frame.getVisibility());
        assertEquals(selected ? View.VISIBLE : View.GONE, delete.getVisibility());
        // Only stickers carry a resize handle, so text items skip that check.
        if (item instanceof ClipArt)
            assertEquals(selected ? View.VISIBLE : View.GONE, ((ClipArt) item).resize.getVisibility());
    }

    private static void tap(View item) {
        // The centre point is in the view's own coordinates, as the touch helper receives it.
        float x = item.getWidth() / 2f, y = item.getHeight() / 2f;
        touch(item, MotionEvent.ACTION_DOWN, x, y);
        touch(item, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Two moves, halfway then the full offset, end exactly dx and dy from the down point, so
        // the view should shift by that amount.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

}
