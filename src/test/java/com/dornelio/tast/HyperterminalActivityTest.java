/*
 * Drives HyperterminalActivity against a simulated InterfaceBox that is attached as the USB
 * accessory. Each test opens the terminal, waits until the box has recorded one 0xFE 0x00 message,
 * and then checks what reaches the box and what the HyperEditText draws. The box answers from
 * other threads, so results are polled with Flows.until. Drawn text and heights are read from
 * Robolectric's legacy canvas shadow after the terminal is drawn into a bitmap. After each test
 * the display mode is set back to ascii and the box is unplugged.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.dornelio.tast.box.InterfaceBox;
import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.ui.HyperEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class HyperterminalActivityTest {

    private final InterfaceBox box = new InterfaceBox();
    private ActivityController<HyperterminalActivity> controller;
    private HyperterminalActivity activity;
    private HyperEditText terminal;
    private KeyboardView keyboard;

    @Before
    public void openTerminal() {
        Flows.attach(box);
        controller = Robolectric.buildActivity(HyperterminalActivity.class).setup();
        activity = controller.get();
        terminal = activity.findViewById(R.id.hyperterminalEditTextInput);
        keyboard = activity.findViewById(R.id.keyboardview);
        // Setup counts as done only once the box has recorded the first 0xFE 0x00 message. The
        // reconnect test later counts a second one.
        Flows.until(() -> box.received(0xFE, 0x00).size() == 1);
    }

    @After
    public void detachBox() {
        // Put back to ascii so that a mode chosen in one test does not carry into the next.
        SettingsManager.getInstance().setDisplayMode(activity, SettingsManager.DisplayMode.ascii);
        Flows.unplug(box);
    }

    private static ShadowLegacyCanvas drawn(HyperEditText terminal) {
        // The bitmap size does not matter, because only the text events recorded by the shadow are
        // read, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        terminal.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The characters the terminal draws, in drawing order. */
    static String shownText(HyperEditText terminal) {
        ShadowLegacyCanvas shadow = drawn(terminal);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            text.append(shadow.getDrawnTextEvent(i).text);
        return text.toString();
    }

    /** The heights at which the terminal draws its characters, in drawing order. */
    private static List<Float> shownHeights(HyperEditText terminal) {
        ShadowLegacyCanvas shadow = drawn(terminal);
        List<Float> heights = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            heights.add(shadow.getDrawnTextEvent(i).y);
        return heights;
    }

    private void tapKey(int code) {
        // Finds the key by its primary code and taps its centre with a down event, then an up
        // event 50 ms later. It throws when the current keyboard has no key with that code.
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long time = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                keyboard.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** Types the key, then waits until its echo is shown. */
    private void typeAndWaitForEcho(int code, String expected) {
        tapKey(code);
        // Polls because the echo only shows after the box answers. endsWith lets earlier output
        // stay on screen.
        Flows.until(() -> shownText(terminal).endsWith(expected));
    }

    @Test
    public void keysAreSentAndTheEchoIsShownInTheChosenMode() {
        SettingsManager.getInstance().setDisplayMode(activity, SettingsManager.DisplayMode.ascii);
        terminal.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        typeAndWaitForEcho('h', "h");
        typeAndWaitForEcho('i', "hi");
        // Each typed key reaches the box as its own 0xB1 message carrying that character.
        assertEquals(1, box.received(0xB1, 'h').size());
        assertEquals(1, box.received(0xB1, 'i').size());

        // After key code 1 is tapped, the keyboard must hold a key with code 'A', or tapKey fails.
        tapKey(1);
        typeAndWaitForEcho('A', "hiA");

        // Hexadecimal chosen in the settings panel.
        ((Spinner) activity.findViewById(R.id.settingsDisplaySpinner))
                .setSelection(SettingsManager.DisplayMode.hexadecimal.ordinal());
        // 'B' is 0x42, so in hexadecimal it is shown as "0x42 " with a trailing space.
        typeAndWaitForEcho('B', "0x42 ");

        // Decimal: a byte from the box is shown unsigned.
        ((Spinner) activity.findViewById(R.id.settingsDisplaySpinner))
                .setSelection(SettingsManager.DisplayMode.decimal.ordinal());
        // 0xC8 is 200 unsigned but -56 as a signed byte, so the expected "200 " checks the
        // unsigned display.
        box.sendUart(0xC8);
        Flows.until(() -> shownText(terminal).endsWith("0x42 200 "));

        activity.findViewById(R.id.hyperterminalButtonClear).performClick();
        assertEquals("", shownText(terminal));

        tapKey(0);
        // Key code 0 hides the keyboard.
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void baudRateChoiceIsStoredAndSentAsInitCommand() {
        Spinner baudrates = activity.findViewById(R.id.settingsBaudrateSpinner);
        baudrates.setSelection(2);
        // Spinner position 2 leads the box to report baud code 3, while the preference stores the
        // position itself as the string "2".
        Flows.until(() -> box.baudCode() == 3);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(SettingsManager.BAUDRATE_TAG, null));
    }

    @Test
    public void longPressSendsTheChosenCommandAndItsEchoIsShown() {
        terminal.performLongClick();
        // Item 12 of the long-press list sends 'C' (0x43) and 'y' (0x79) in one 0xB1 message, and
        // the terminal then shows the echo "Cy".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
        Flows.until(() -> shownText(terminal).equals("Cy"));
        assertEquals(1, box.received(0xB1, 0x43, 0x79).size());
    }

    @Test
    public void theTerminalConnectsAgainWhenItComesBack() {
        terminal.performClick();
        typeAndWaitForEcho('h', "h");
        // Pausing and resuming must reconnect: the box records a second 0xFE 0x00 message, and
        // typing still echoes after the earlier "h".
        controller.pause().resume();
        Flows.until(() -> box.received(0xFE, 0x00).size() == 2);
        typeAndWaitForEcho('i', "hi");
    }

    private void drag(float distance) {
        long time = SystemClock.uptimeMillis();
        terminal.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Down and move share the same x, so the gesture is a purely vertical drag of the given
        // distance.
        terminal.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50, 50 + distance, 0));
        terminal.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_CANCEL, 50, 50 + distance, 0));
    }

    @Test
    public void aDragMovesAllTheLinesAndClearStartsFromTheTop() {
        terminal.addText("a\nb\nc\nd");
        List<Float> heights = shownHeights(terminal);
        // The four lines are drawn at equal spacing. Dragging by twice that spacing leaves only
        // "c" and "d" drawn, at the heights "a" and "b" had before.
        drag(2 * (heights.get(1) - heights.get(0)));
        assertEquals("cd", shownText(terminal));
        assertEquals(heights.subList(0, 2), shownHeights(terminal));

        // Clear must also reset the scroll position: the next byte from the box, 'e', is drawn at
        // the first line's height.
        activity.findViewById(R.id.hyperterminalButtonClear).performClick();
        box.sendUart('e');
        Flows.until(() -> shownText(terminal).equals("e"));
        assertEquals(heights.subList(0, 1), shownHeights(terminal));
    }
}
