/*
 * Robolectric tests of the chart screen, reached from the live numeric display of a THN4x whose
 * box answers with four fixed readings. Setup waits for readings on the display. Each test
 * unchecks some channel rows, follows the graph button into the chart activity, and checks the
 * drawn series and colours, the Right button, that no refresh Timer thread outlives a stopped
 * activity, and the CSV and PNG files written to the tAST folder.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornelio.tast.box.InterfaceBox;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.LineSeries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelerikGraphDisplayActivityTest {

    private final InterfaceBox box = new InterfaceBox();
    private NumericDisplayActivity display;
    private ActivityController<TelerikGraphDisplayActivity> controller;
    private TelerikGraphDisplayActivity graph;

    @Before
    public void openDisplay() {
        Flows.addThn4x(box, 44444444);
        // Frame 0x510 carries the raw readings 253, -200, 0 and 1000 for the four channels. The
        // CSV test expects them divided by ten.
        box.setReadings(0x510, 253, -200, 0, 1000);
        Flows.attach(box);
        display = Robolectric.buildActivity(NumericDisplayActivity.class,
                Flows.pickSensor(SensorListActivity.NextActivity.Display, 0, 1)).setup().get();
        ViewGroup rows = display.findViewById(R.id.numericDisplayVerticalLayout);
        // Row 2 is watched because its expected reading, 0.0, has no minus sign, whereas row 1's
        // -20.0 would never pass this check.
        Flows.until(() -> !((TextView) rows.getChildAt(2).findViewById(R.id.rowChannelValue)).getText().toString().contains("-"));
    }

    /** Unmarks the given channels on the live display, then opens the graph. */
    private void openGraph(int... unmarked) {
        ViewGroup rows = display.findViewById(R.id.numericDisplayVerticalLayout);
        for (int channel : unmarked)
            ((CheckBox) rows.getChildAt(channel).findViewById(R.id.rowChannelChartVisibleValue)).setChecked(false);
        display.findViewById(R.id.numericDisplayActivityGraphButton).performClick();
        // The graph activity is built from the intent the display started, so it gets exactly what
        // the display passes.
        controller = Robolectric.buildActivity(TelerikGraphDisplayActivity.class,
                shadowOf(display).getNextStartedActivity()).setup();
        graph = controller.get();
    }

    @After
    public void detachBox() {
        Flows.unplug(box);
    }

    private List<?> series() {
        ViewGroup container = graph.findViewById(R.id.chartContainer);
        return ((RadCartesianChartView) container.getChildAt(0)).getSeries();
    }

    @Test
    public void firstTwoMarkedChannelsAreDrawnAndRightSwapsInTheThird() {
        openGraph(3);
        // With channel 3 unmarked, channels 0, 1 and 2 are marked. Only the first two are drawn,
        // red then green.
        assertEquals(2, series().size());
        assertEquals(Color.RED, ((LineSeries) series().get(0)).getStrokeColor());
        assertEquals(Color.GREEN, ((LineSeries) series().get(1)).getStrokeColor());

        // Right replaces the second series with the next marked channel, 2, drawn in blue and
        // labelled Temperature 3, so labels count from 1.
        graph.findViewById(R.id.buttonRight).performClick();
        assertEquals(2, series().size());
        assertEquals(Color.RED, ((LineSeries) series().get(0)).getStrokeColor());
        assertEquals(Color.BLUE, ((LineSeries) series().get(1)).getStrokeColor());
        assertEquals("Temperature 3", ((TextView) graph.findViewById(R.id.legendRightLabel)).getText().toString());
    }

    @Test
    public void rightWithNoSeriesOnThatSideLeavesTheGraphAsItIs() {
        openGraph(1, 2, 3);
        // Only channel 0 is marked, so Right has nothing to bring in, and the single red series
        // and its left label stay.
        graph.findViewById(R.id.buttonRight).performClick();
        assertEquals(1, series().size());
        assertEquals(Color.RED, ((LineSeries) series().get(0)).getStrokeColor());
        assertEquals("Temperature 1", ((TextView) graph.findViewById(R.id.legendLeftLabel)).getText().toString());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-"))
                threads.add(thread);
        return threads;
    }

    @Test
    public void noRefreshTimerOutlivesTheGraphAfterAPauseAndResume() throws Exception {
        // Timer threads that already exist are left out, so only ones started by the graph are
        // checked.
        Set<Thread> before = timerThreads();
        openGraph(3);
        // The second pause follows a resume, so a timer started on resume must also end by the
        // final stop.
        controller.pause().resume().pause().stop();
        for (Thread thread : timerThreads()) {
            if (before.contains(thread))
                continue;
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    private static File[] files(String extension) {
        File folder = new File(Environment.getExternalStorageDirectory(), "tAST");
        // Only files whose names start with this prefix, which includes the serial from setup, are
        // counted.
        return folder.listFiles((dir, name) -> name.startsWith("06 44444444 ") && name.endsWith(extension));
    }

    private static long lines(File file) throws Exception {
        return Files.readAllLines(file.toPath()).size();
    }

    @Test
    public void recordDataWritesCsvLinesUntilStoppedAndPictureWritesPng() throws Exception {
        openGraph(3);
        graph.findViewById(R.id.buttonRecordData).performClick();
        // Waits for a single CSV larger than 100 bytes, so that at least its first line is
        // complete.
        Flows.until(() -> files(".csv").length == 1 && files(".csv")[0].length() > 100);
        File csv = files(".csv")[0];
        assertTrue(csv.getName().endsWith("_00.csv"));
        // The first line ends with the four readings divided by ten: 253 becomes 25.3 and 1000
        // becomes 100.0.
        assertTrue(Files.readAllLines(csv.toPath()).get(0).endsWith(";25.3;-20.0;0.0;100.0"));

        graph.findViewById(R.id.buttonRecordData).performClick();
        // The 100 ms lets a write already under way finish. The line count must then hold for a
        // further 300 ms.
        Thread.sleep(100);
        long stopped = lines(csv);
        Thread.sleep(300);
        assertEquals(stopped, lines(csv));

        graph.findViewById(R.id.buttonRecordPicture).performClick();
        assertEquals(1, files(".png").length);
    }
}
