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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class HyperterminalActivityTest {

    private final InterfaceBox box = new InterfaceBox();
    private HyperterminalActivity activity;
    private HyperEditText terminal;
    private KeyboardView keyboard;

    @Before
    public void openTerminal() {
        Flows.attach(box);
        activity = Robolectric.buildActivity(HyperterminalActivity.class).setup().get();
        terminal = activity.findViewById(R.id.hyperterminalEditTextInput);
        keyboard = activity.findViewById(R.id.keyboardview);
        Flows.until(() -> box.received(0xFE, 0x00).size() == 1);
    }

    @After
    public void detachBox() {
        SettingsManager.getInstance().setDisplayMode(activity, SettingsManager.DisplayMode.ascii);
        Flows.unplug(box);
    }

    /** The characters the terminal draws, in drawing order. */
    static String shownText(HyperEditText terminal) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        terminal.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            text.append(shadow.getDrawnTextEvent(i).text);
        return text.toString();
    }

    private void tapKey(int code) {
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

    /** Each key is written on a thread of its own, so the next is typed once the echo is shown. */
    private void typeAndWaitForEcho(int code, String expected) {
        tapKey(code);
        Flows.until(() -> shownText(terminal).endsWith(expected));
    }

    @Test
    public void keysAreSentAndTheEchoIsShownInTheChosenMode() {
        SettingsManager.getInstance().setDisplayMode(activity, SettingsManager.DisplayMode.ascii);
        terminal.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        typeAndWaitForEcho('h', "h");
        typeAndWaitForEcho('i', "hi");
        assertEquals(1, box.received(0xB1, 'h').size());
        assertEquals(1, box.received(0xB1, 'i').size());

        tapKey(1);
        typeAndWaitForEcho('A', "hiA");

        // Hexadecimal chosen in the settings panel.
        ((Spinner) activity.findViewById(R.id.settingsDisplaySpinner))
                .setSelection(SettingsManager.DisplayMode.hexadecimal.ordinal());
        typeAndWaitForEcho('B', "0x42 ");

        activity.findViewById(R.id.hyperterminalButtonClear).performClick();
        assertEquals("", shownText(terminal));

        tapKey(0);
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void baudRateChoiceIsStoredAndSentAsInitCommand() {
        Spinner baudrates = activity.findViewById(R.id.settingsBaudrateSpinner);
        baudrates.setSelection(2);
        Flows.until(() -> box.baudCode() == 3);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(SettingsManager.BAUDRATE_TAG, null));
    }

    @Test
    public void longPressSendsTheChosenCommand() {
        terminal.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Flows.until(() -> box.received(0xB1, 0x72).size() == 1);
    }
}
