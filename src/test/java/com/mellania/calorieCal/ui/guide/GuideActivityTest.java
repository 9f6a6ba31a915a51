/*
 * Tests the older guide screen and its custom views: the sex switch, the height, birth and weight
 * rulers. Touches go straight to each view through a helper that sends single MotionEvents at y
 * 10. Animations advance by idling the main looper and drawing to an offscreen canvas, because the
 * switch reports its new state from onDraw. The first test also checks the records the guide's
 * data manager keeps and the activity started next.
 */
package com.mellania.calorieCal.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.ui.commonview.commonview.MySlideSex;
import com.mellania.calorieCal.ui.guide.guideview.WeightSlideView;
import com.mellania.calorieCal.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the offscreen drawing below really run each view's onDraw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideActivityTest {
    /**
     * Coordinates are local to the view. Every event shares one time for down and event, so each
     * call is a separate instant.
     */
    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void theChosenSexHeightAndWeightAreStoredAndTheOlderHomeOpens() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View sex = guide.findViewById(R.id.sexSlide);
        touch(sex, MotionEvent.ACTION_DOWN, 20);
        touch(sex, MotionEvent.ACTION_UP, 20);
        // the switch animates frame by frame and tells its listener from onDraw at the end
        Canvas screen = new Canvas(Bitmap.createBitmap(sex.getWidth(), sex.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms, about 640 ms, cover the switch's animation.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            sex.draw(screen);
        }
        assertEquals(1, (int) guide.sexType);

        // dragging the height ruler 5 ticks to the left raises the height by 5
        View height = guide.findViewById(R.id.heightView);
        touch(height, MotionEvent.ACTION_DOWN, 200);
        // One tick of the height ruler is R.dimen.x8 wide, so the finger moves five tick widths.
        touch(height, MotionEvent.ACTION_MOVE, 200 - 5 * guide.getResources().getDimension(R.dimen.x8));
        touch(height, MotionEvent.ACTION_UP, 200 - 5 * guide.getResources().getDimension(R.dimen.x8));
        // A second of looper time lets the ruler settle on a tick before its value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        guide.findViewById(R.id.completebutton).performClick();
        DietRecord record = guide.dataManager.getDietRecords().get(0);
        assertEquals(1, record.gender);
        // 175 is the ruler's starting 170 plus the five ticks.
        assertEquals(175, record.height, 0);
        // The birth ruler was not touched and keeps 1985; the weight below likewise keeps 65.
        assertEquals(1985, record.birthYear);
        assertEquals(65, guide.dataManager.getWeightRecords().get(0).weight, 0);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aSexSwitchBuiltInCodeTellsOnlyRealChanges() {
        // Built in code rather than inflated, so the icons are set by hand and the view is
        // measured and laid out here.
        MySlideSex sex = new MySlideSex(Robolectric.buildActivity(GuideActivity.class).setup().get());
        sex.setSexIcon(R.mipmap.slide_background, R.mipmap.slide_icon1, R.mipmap.slide_icon2);
        // A spec of 0 is UNSPECIFIED in both directions, so the switch takes its own size.
        sex.measure(0, 0);
        sex.layout(0, 0, sex.getMeasuredWidth(), sex.getMeasuredHeight());
        int[] told = {0};
        sex.setOnStateChangedListener(checked -> told[0]++);
        Canvas screen = new Canvas(Bitmap.createBitmap(sex.getWidth(), sex.getHeight(), Bitmap.Config.ARGB_8888));
        // Two draws without a touch must not notify the listener.
        sex.draw(screen);
        sex.draw(screen);
        assertEquals(0, told[0]);
        touch(sex, MotionEvent.ACTION_DOWN, 20);
        touch(sex, MotionEvent.ACTION_UP, 20);
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            sex.draw(screen);
        }
        assertTrue(sex.isChecked());
        // One tap across 40 frames gives exactly one notification.
        assertEquals(1, told[0]);
    }

    @Test
    public void theBirthRulerKeepsAYearInTheFortiesAndRulerLabelsShareOneBaseline() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // dragging 43 ticks to the right lowers 1985 to 1942
        View birth = guide.findViewById(R.id.birthView);
        // R.dimen.x14 is one tick of the birth ruler.
        float to = 200 + 43 * guide.getResources().getDimension(R.dimen.x14);
        touch(birth, MotionEvent.ACTION_DOWN, 200);
        touch(birth, MotionEvent.ACTION_MOVE, to);
        touch(birth, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1942, (int) guide.birthYear);

        // a big-tick weight ruler labels every other tick on both sides of the centre
        WeightSlideView weight = new WeightSlideView(guide, Robolectric.buildAttributeSet().addAttribute(R.attr.curr_value, "1").build());
        weight.setValue(131, 280);
        // Exactly 400 wide with an unspecified height, so the centre x is 200.
        weight.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        weight.layout(0, 0, 400, weight.getMeasuredHeight());
        final Set<Float> baselines = new TreeSet<>();
        // A Canvas subclass records the baseline of each label drawn off the centre instead of
        // painting it.
        weight.draw(new Canvas(Bitmap.createBitmap(400, weight.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (x != 200) baselines.add(y); // the value and the title are centred
            }
        });
        // All those labels, on both sides, share a single baseline.
        assertEquals(1, baselines.size());
    }
}
