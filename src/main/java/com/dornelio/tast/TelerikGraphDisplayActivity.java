/*
 * Shows the current sensor's chart channels as live line series, with at most two on screen at
 * once: one with its value axis on the left and one on the right. Each chart channel gets a
 * LineSeries bound to an ObservableCollection, and the two lists hold them at the same position.
 * onResume rebuilds both lists and puts the first two series on the chart. It then registers a
 * sensor listener and starts a one-second timer, and both post UPDATE_GRAPH_DATA to the handler,
 * which refills every collection while play is on. onStop and onBackPressed cancel the timer, and
 * onStop also unregisters the listener and clears the series.
 */
package com.dornelio.tast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telerik.android.common.ObservableCollection;
import com.telerik.android.common.Util;
import com.telerik.android.common.math.RadSize;
import com.telerik.widget.chart.engine.axes.common.AxisHorizontalLocation;
import com.telerik.widget.chart.engine.axes.common.AxisLabelFitMode;
import com.telerik.widget.chart.engine.axes.common.TimeInterval;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.series.DataPointSeriesModel;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.CartesianChartGrid;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.DateTimeContinuousAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.CartesianSeries;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.LineSeries;
import com.telerik.widget.primitives.legend.RadLegendView;
import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.FileGeneratorManager;
import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.sensor.ChannelContainer;
import com.dornelio.tast.sensor.ChannelValueContainer;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.utils.ChannelSettingsContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TelerikGraphDisplayActivity extends BaseActivity {

	/**
	 * Runs on the Timer's own thread and only posts a message, so the refill itself runs on the
	 * handler's thread and not on the timer thread.
	 */
	class RemindTask extends TimerTask {
		public void run() {
			handler.sendEmptyMessage(UPDATE_GRAPH_DATA);
		}
	}

	/**
	 * onPostExecute runs on the main thread and repeats the refill done by upDateGraphData;
	 * doInBackground does no work and returns null.
	 */
	class UpdateTask extends AsyncTask<Integer, Integer, Integer> {

		List<ChannelValueContainer> values;

		@Override
		protected Integer doInBackground(Integer... params) 
		{
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			if (playState)
			{
				// index counts only chart channels, so it matches the position of that channel's
				// collection in channelValueList; the break stops the loop once the list has fewer
				// entries, for example after it has been cleared.
				int index=0;
				for (ChannelContainer channel : sensor.getChannels())
				{
					if (channel.isShowInChart() )
					{
						if (index>=channelValueList.size())
							break;
						ObservableCollection<ChannelValueContainer> sensorDataContainerCollection = channelValueList.get(index);
						// A failure on one channel is swallowed, and index still advances so the
						// later channels stay aligned with their collections.
						try
						{
							sensorDataContainerCollection.beginUpdate(); 
							sensorDataContainerCollection.removeAll(sensorDataContainerCollection);
							sensorDataContainerCollection.addAll(channel.getValues(1)); 
							sensorDataContainerCollection.endUpdate();
						}
						catch (Exception e)
						{

						}
						index++;
					}
				}
			}
		}
	}

	private DeviceManager deviceMngr;
	private SensorBase sensor;

	public static final int UPDATE_GRAPH_DATA = 0;

	/**
	 * One collection per chart channel, in channel order; each is the data source of the
	 * LineSeries at the same position in lineSeriesList.
	 */
	private List<ObservableCollection<ChannelValueContainer>> channelValueList;

	/**
	 * Holds the series of every chart channel, but chartView holds at most two of them at a time;
	 * changeLineVisibility swaps which ones.
	 */
	private List<LineSeries> lineSeriesList;

	private RadCartesianChartView chartView;

	/**
	 * Created in onResume and cancelled and set to null in onStop or onBackPressed, so at most one
	 * timer posts updates.
	 */
	private Timer timer;

	/**
	 * Set to true in onCreate before any listener or message can read and unbox it; while false
	 * the refill is skipped and the chart keeps its last data.
	 */
	private Boolean playState;

	private Context context;

	private Button btnLeft;
	private Button btnRight;
	private Button btnPlayPause;
	private Button btnRecordData;
	private Button btnRecordPicture;

	/**
	 * Replaces the channel shown on the left side with the next hidden chart channel that has
	 * data.
	 */
	View.OnClickListener btnLeftListerner = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			changeLineVisibility(ChannelContainer.ShowState.Left);
		}
	};

	View.OnClickListener btnRightListerner = new View.OnClickListener() 
	{			
		@Override
		public void onClick(View v) 
		{
			changeLineVisibility(ChannelContainer.ShowState.Right);
		}
	};

	/**
	 * Captures the view tree under rootLayout from its drawing cache and hands the bitmap to the
	 * snapshot generator; the toast is shown only when that call reports success.
	 */
	View.OnClickListener btnRecordPictureListerner = new View.OnClickListener() 
	{			
		@Override
		public void onClick(View v) 
		{
			View view = findViewById(R.id.rootLayout);
			view.setDrawingCacheEnabled(true);

			Bitmap bitmap = view.getDrawingCache();

			if (FileGeneratorManager.getInstance().generateSnapshot(bitmap))
			{
				Toast.makeText(context, getResources().getString(R.string.telerik_graph_activity_screenshot), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Flips the shared recording flag in FileGeneratorManager, and the button text and toast
	 * follow the new value; onCreate and onResume read the same flag to set the text.
	 */
	View.OnClickListener btnRecordDataListerner = new View.OnClickListener() 
	{			
		@Override
		public void onClick(View v) 
		{
			if (FileGeneratorManager.getInstance().isCsvRecordStarted())
			{
				FileGeneratorManager.getInstance().setCsvRecordStarted(false);
				btnRecordData.setText(getResources().getString(R.string.button_record_data_off));
				Toast.makeText(context, getResources().getString(R.string.telerik_graph_activity_data_record_off), Toast.LENGTH_SHORT).show();
			}
			else
			{
				FileGeneratorManager.getInstance().setCsvRecordStarted(true);
				btnRecordData.setText(getResources().getString(R.string.button_record_data_on));
				Toast.makeText(context, getResources().getString(R.string.telerik_graph_activity_data_record_on), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Only playState changes here; the timer and sensor messages keep arriving and are ignored by
	 * upDateGraphData while it is false.
	 */
	View.OnClickListener btnPlayPauseListerner = new View.OnClickListener() 
	{			
		@Override
		public void onClick(View v) 
		{
			playState = !playState;

			if (playState)
			{
				btnPlayPause.setText(getResources().getString(R.string.button_play_pause_off));
				Toast.makeText(context, getResources().getString(R.string.telerik_graph_activity_playpause_off), Toast.LENGTH_SHORT).show();
			}
			else
			{
				btnPlayPause.setText(getResources().getString(R.string.button_play_pause_on));
				Toast.makeText(context, getResources().getString(R.string.telerik_graph_activity_playpause_on), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Posts the same message as the timer instead of updating directly, so every refill runs on
	 * the handler's thread whichever thread the sensor calls from.
	 */
	SensorBase.DataListener sensorDataListener = new SensorBase.DataListener()
	{
		@Override
		public void onDataChanged()
		{
			handler.sendEmptyMessage(UPDATE_GRAPH_DATA);
		}
	};

	// Hides the series shown on the given side and shows the next hidden channel there instead
	private void changeLineVisibility(ChannelContainer.ShowState showState) 
	{
		// found1 becomes true once the series on this side has been removed, and found2 becomes
		// true once a replacement has been added; a replacement is accepted only after found1.
		boolean found1 = false,found2=false;
		int initSeriesIndex = 0;
		int initChannelIndex=0;


		// The loop wraps around the channel array until it has hidden the series on this side and
		// then found a hidden chart channel with a last value to show there. It stops after two
		// passes when there is none, so a side with no series is left as it is. The channel just
		// hidden can be picked again after a full wrap if no other one qualifies.
		int steps = 0;
		while(!found2 && steps++ < 2 * sensor.getChannelsCount())
		{
			ChannelContainer channel = sensor.getChannels()[initChannelIndex];
			if (channel.isShowInChart())
			{
				// Example with chart channels A on the Left, B on the Right and C hidden with a
				// last value, for the Left side: step one hides A and removes series 0, step two
				// skips B, and step three shows C on the Left and adds series 2.
				if(channel.getCurrentlyShowed()==showState && !found1)
				{
					found1 = true;    
					channel.setCurrentlyShowed(ChannelContainer.ShowState.Hidden);
					chartView.getSeries().remove(lineSeriesList.get(initSeriesIndex));
				}
				else
				{
					// Channels without a last value are never chosen; if none qualifies, including
					// the one just hidden, the side stays empty once the loop runs out.
					if(channel.getCurrentlyShowed()==ChannelContainer.ShowState.Hidden && (found1)  && channel.getLastValue() !=  null)
					{
						Log.d("TastApplication","show channel n\u00b0" + initChannelIndex);
						found2=true;
						channel.setCurrentlyShowed(showState);


						if (showState==ChannelContainer.ShowState.Left)
						{
							lineSeriesList.get(initSeriesIndex).getVerticalAxis().setHorizontalLocation(AxisHorizontalLocation.LEFT);
							setLegend(channel,true);
						}
						else if(showState==ChannelContainer.ShowState.Right)
						{
							lineSeriesList.get(initSeriesIndex).getVerticalAxis().setHorizontalLocation(AxisHorizontalLocation.RIGHT);
							setLegend(channel,false);
						}


						chartView.getSeries().add(lineSeriesList.get(initSeriesIndex));
					}
				}
				// initSeriesIndex advances only for chart channels, so it stays aligned with
				// lineSeriesList as long as the chart channels are the ones initSensorsGraphData
				// counted.
				initSeriesIndex += 1;
				if(initSeriesIndex>=lineSeriesList.size())
				{
					initSeriesIndex=0;
				}
			}

			initChannelIndex += 1;
			if(initChannelIndex>=sensor.getChannelsCount())
			{
				initChannelIndex=0;
			}
		}

		// Only the first series in the chart's list shows its time axis and the second hides its
		// own, so a single time axis is drawn; a swap removes a series and appends another, which
		// can change the order, so this runs again after each swap.
		if (chartView.getSeries().size()>=1)
			((CartesianSeries) chartView.getSeries().get(0)).getHorizontalAxis().setVisible(true);
		if (chartView.getSeries().size()>=2)
			((CartesianSeries) chartView.getSeries().get(1)).getHorizontalAxis().setVisible(false);

	}

	/**
	 * Must run after initSensorsGraphData has filled lineSeriesList: it puts the first chart
	 * channel on the left, the second on the right, and marks every later one hidden.
	 */
	private void loadLineSeries() 
	{
		int lineIndex=0;
		for (ChannelContainer channel : sensor.getChannels())
		{
			if (channel.isShowInChart() )
			{

				// lineIndex stops at 2, so from the third chart channel on, each is only marked
				// hidden, and its series stays in lineSeriesList for changeLineVisibility to add
				// later.
				if (lineIndex>1)
				{
					channel.setCurrentlyShowed(ChannelContainer.ShowState.Hidden);
					continue;
				}


				if (lineIndex%2==0)
				{
					channel.setCurrentlyShowed(ChannelContainer.ShowState.Left);
					lineSeriesList.get(lineIndex).getVerticalAxis().setHorizontalLocation(AxisHorizontalLocation.LEFT);
					chartView.getSeries().add(lineSeriesList.get(lineIndex));
					setLegend(channel,true);

				}
				else if(lineIndex%2==1)
				{
					channel.setCurrentlyShowed(ChannelContainer.ShowState.Right);
					lineSeriesList.get(lineIndex).getVerticalAxis().setHorizontalLocation(AxisHorizontalLocation.RIGHT);
					chartView.getSeries().add(lineSeriesList.get(lineIndex));
					setLegend(channel,false);
				}
				lineIndex++;


			}
		}

		if (chartView.getSeries().size()>=1)
			((CartesianSeries) chartView.getSeries().get(0)).getHorizontalAxis().setVisible(true);
		if (chartView.getSeries().size()>=2)
			((CartesianSeries) chartView.getSeries().get(1)).getHorizontalAxis().setVisible(false);

	}

	/**
	 * Empties both lists but leaves chartView alone; onResume and onStop call unloadLineSeries
	 * first so the chart keeps no series that is missing from lineSeriesList.
	 */
	public void clearSensorsGraphData() 
	{
		while (lineSeriesList.size()!=0)
		{
			lineSeriesList.remove(0);
		}

		while(channelValueList.size() != 0)
		{
			channelValueList.remove(0);
		}
	}

	/**
	 * index counts every channel and is raised outside the chart check, so it is the channel's
	 * position in the sensor's array and is used for settings, range and unit. The list position
	 * counts only chart channels. Example: with channels [X not in chart, Y in chart], Y loads its
	 * settings with index 1 but sits at position 0 in both lists.
	 */
	public void initSensorsGraphData() 
	{
		int index = 0;

		Log.i("TastApplication","initSensorsGraphData");

		for (ChannelContainer channel : sensor.getChannels())
		{
			if (channel.isShowInChart())
			{
				Log.i("TastApplication","init channel " + channel.getName() + " " + index);
				
				ObservableCollection<ChannelValueContainer> channelValueContainerCollection = new ObservableCollection<ChannelValueContainer>();
				channelValueList.add(channelValueContainerCollection);

				String channelPreferenceKey = channel.getPreferenceKey();

				ChannelSettingsContainer channelSettingsContainer = SettingsManager.getInstance().loadChannelSettingsFromPreferences(context, channelPreferenceKey, sensor, index);

				// Setup series
				LineSeries lineSeriesSensor = new LineSeries();
				lineSeriesSensor.setCanApplyPalette(false);
				lineSeriesSensor.setStrokeColor(channelSettingsContainer.colorValue);
				lineSeriesSensor.setStrokeThickness(Util.getDimen(1, 1.0f));

				// Setup vertical axis
				LinearAxis linearAxis = new LinearAxis();
				// The stored minimum and maximum are used only when their flag is set; otherwise
				// the axis takes the sensor's own range for that channel index.
				if (channelSettingsContainer.minUsed)
					linearAxis.setMinimum(channelSettingsContainer.minValue);
				else
					linearAxis.setMinimum(sensor.getMinimum(index));

				if (channelSettingsContainer.maxUsed)
					linearAxis.setMaximum(channelSettingsContainer.maxValue);
				else
					linearAxis.setMaximum(sensor.getMaximum(index));

				linearAxis.setDesiredTickCount(5);

				// Setup legend
				String unit = sensor.getStringUnit(index);
				lineSeriesSensor.setLegendTitle((channel.getName()+ " " + unit));

				// Add Axis to series
				lineSeriesSensor.setVerticalAxis(linearAxis);

				// Setup horizontal axis
				DateTimeContinuousAxis horizontalAxis = new DateTimeContinuousAxis();
				horizontalAxis.setLabelFitMode(AxisLabelFitMode.NONE); 
				horizontalAxis.setMaximumTicks(8);
				horizontalAxis.setMajorStepUnit(TimeInterval.MILLISECOND);
				horizontalAxis.setDateTimeFormat(new SimpleDateFormat("HH:mm:ss"));
				lineSeriesSensor.setHorizontalAxis(horizontalAxis);

				// Series bindings
				DataPointBinding categoryBinding = new DataPointBinding()
				{
					@Override
					public Object getValue(Object item) throws IllegalArgumentException 
					{
						ChannelValueContainer p = (ChannelValueContainer) item;
						return (p.getCalendar());
					}
				};
				lineSeriesSensor.setCategoryBinding(categoryBinding);

				DataPointBinding valueBinding = new DataPointBinding()
				{
					@Override
					public Object getValue(Object item) throws IllegalArgumentException 
					{
						ChannelValueContainer p = (ChannelValueContainer) item;
						return (p.getValue());
					}
				};
				lineSeriesSensor.setValueBinding(valueBinding);

				DataPointSeriesModel model = (DataPointSeriesModel) lineSeriesSensor.model();
				model.setVirtualizationEnabled(false);

				// Add data to series
				lineSeriesSensor.setData(channelValueContainerCollection);

				// Added in the same iteration as its collection, so both lists grow together and
				// keep one position per chart channel.
				lineSeriesList.add(lineSeriesSensor);
				
			}
			
			index += 1;
		}

		CartesianChartGrid grid = new CartesianChartGrid();
		grid.setMajorYLinesRenderMode(7);
		grid.setLineThickness(1.0f);
		grid.setLineColor(Color.GRAY);
		grid.setMajorLinesVisibility(3);
		ObservableCollection<Paint> yBrushes = grid.getYStripeBrushes();
		yBrushes.clear();

		chartView.setGrid(grid);
	}

	/**
	 * Stops the timer and drops queued messages so no UPDATE_GRAPH_DATA runs after leaving; the
	 * sensor listener stays registered until onStop.
	 */
	@Override
	public void onBackPressed() 
	{
		Log.i("TastApplication","onBackPressed");
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}


	/**
	 * The chart view is created in code and added to chartContainer; its series are not built here
	 * but in onResume, which runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telerik_graph_display);

		// Kept for the toasts and the settings loads in the listeners and helper methods.
		context = this;

		channelValueList = new ArrayList<ObservableCollection<ChannelValueContainer>>();
		lineSeriesList = new ArrayList<LineSeries>();
		chartView = new RadCartesianChartView(this);

		deviceMngr = DeviceManager.getInstance();
		sensor=deviceMngr.getCurrentSensor();

		playState=true;


		btnLeft = (Button) findViewById(R.id.buttonLeft);
		btnLeft.setOnClickListener(btnLeftListerner);

		btnRight = (Button) findViewById(R.id.buttonRight);
		btnRight.setOnClickListener(btnRightListerner);

		btnRecordPicture = (Button) findViewById(R.id.buttonRecordPicture);
		btnRecordPicture.setOnClickListener(btnRecordPictureListerner);

		btnRecordData = (Button) findViewById(R.id.buttonRecordData);
		btnRecordData.setOnClickListener(btnRecordDataListerner);

		btnPlayPause = (Button) findViewById(R.id.buttonPlayPause);
		btnPlayPause.setOnClickListener(btnPlayPauseListerner);

		if (FileGeneratorManager.getInstance().isCsvRecordStarted())
		{
			btnRecordData.setText(getResources().getString(R.string.button_record_data_on));
		}
		else
		{
			btnRecordData.setText(getResources().getString(R.string.button_record_data_off));
		}

		RadLegendView legendView = new RadLegendView(this);
		legendView.setLegendProvider(chartView); 

		ViewGroup chartContainer = (ViewGroup) this.findViewById(R.id.chartContainer); 
		chartContainer.addView(chartView);

		ChartPanAndZoomBehavior panBehavior = new ChartPanAndZoomBehavior(); 
		panBehavior.setPanMode(1); 
		panBehavior.setZoomMode(1);
		chartView.getBehaviors().add(panBehavior);
		// Pan and zoom are added to the chart, with zoom capped at four times in each direction.
		chartView.setMaxZoom(new RadSize(4.0, 4.0));

	}

	/**
	 * Nothing is stopped here, so the timer and the sensor listener keep posting until onStop.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * The chart is rebuilt from the current channel settings each time: series are removed from
	 * the chart, both lists are cleared and rebuilt, and then the first two series are placed.
	 */
	@Override
	protected void onResume() 
	{
		Log.i("TastApplication","OnResume");

		unloadLineSeries();
		clearSensorsGraphData();
		initSensorsGraphData();
		loadLineSeries();

		if (FileGeneratorManager.getInstance().isCsvRecordStarted())
		{
			btnRecordData.setText(getResources().getString(R.string.button_record_data_on));
		}
		else
		{
			btnRecordData.setText(getResources().getString(R.string.button_record_data_off));
		}

		// A resume without a stop finds the listener and the timer still there: both are replaced,
		// not added a second time.
		sensor.removeDataListener(sensorDataListener);
		sensor.addDataListener(sensorDataListener);
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// A zero delay gives an immediate first refill, followed by one every 1000 ms.
		timer.scheduleAtFixedRate(new RemindTask(), 0L, 1000L);
		super.onResume();
	}


	/**
	 * Both update sources stop before the lists are cleared. A message already queued still
	 * reaches upDateGraphData, finds channelValueList empty, and breaks at the first chart channel
	 * because 0 >= 0.
	 */
	@Override
	public void onStop() 
	{
		Log.i("TastApplication","onStop");
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		sensor.removeDataListener(sensorDataListener);
		unloadLineSeries();
		clearSensorsGraphData();
		super.onStop();
	}

	/**
	 * Loads the channel's settings by channel.getIndex() and fills the left or right legend label
	 * with the channel name and the icon with its stored color, then shows the icon.
	 */
	public void setLegend(ChannelContainer channel, boolean left) 
	{
		String channelPreferenceKey = channel.getPreferenceKey();
		ChannelSettingsContainer channelSettingsContainer = SettingsManager.getInstance().loadChannelSettingsFromPreferences(context, channelPreferenceKey, sensor, channel.getIndex());

		TextView label;
		Button icon;
		if (left)
		{
			label = (TextView) findViewById(R.id.legendLeftLabel);
			icon = (Button) findViewById(R.id.legendLeftIcon);
		}
		else
		{
			label = (TextView) findViewById(R.id.legendRightLabel);
			icon = (Button) findViewById(R.id.legendRightIcon);
		}
		label.setText(channel.getName());
		icon.setBackgroundColor(channelSettingsContainer.colorValue);
		icon.setVisibility(View.VISIBLE);

	}

	/**
	 * Removes series only from the chart; lineSeriesList and the collections keep them until
	 * clearSensorsGraphData.
	 */
	public void unloadLineSeries() 
	{
		chartView.getSeries().clear();
	}

	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity; any message other than UPDATE_GRAPH_DATA is ignored.
	 */
	Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case UPDATE_GRAPH_DATA:
				upDateGraphData();
				break;
			}
		}
	};

	/**
	 * Refills the collection of every chart channel, hidden ones included, so a series swapped in
	 * by changeLineVisibility already holds current data; each collection is emptied and then
	 * loaded with channel.getValues(1).
	 */
	public void upDateGraphData() 
	{
		if (playState)
		{
			int index=0;
			for (ChannelContainer channel : sensor.getChannels())
			{
				if (channel.isShowInChart() )
				{
					if (index>=channelValueList.size())
						break;
					ObservableCollection<ChannelValueContainer> sensorDataContainerCollection = channelValueList.get(index);
					try
					{
						sensorDataContainerCollection.beginUpdate(); 
						sensorDataContainerCollection.removeAll(sensorDataContainerCollection);
						sensorDataContainerCollection.addAll(channel.getValues(1)); 
						sensorDataContainerCollection.endUpdate();
					}
					catch (Exception e)
					{

					}
					index++;
				}
			}
		}
	}
}
