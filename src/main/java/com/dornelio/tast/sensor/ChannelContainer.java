/*
 * Keeps a rolling history of timestamped samples for one sensor channel, together with its display
 * settings. addValue stamps each sample with the current time and appends it, after dropping
 * samples older than 60 seconds and trimming the list to the size limit, all under a lock on the
 * sample list. getValues returns that list whole, or thinned to one sample per 200 ms slot. The
 * preference key is fixed at construction from the sensor type, device id and index.
 */
package com.dornelio.tast.sensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ChannelContainer {
	public enum ShowState {
		Hidden, Right,Left
	}
	/**
	 * Trimming runs before the add, so the list can reach one entry more than this limit.
	 */
	public final static int ChannelValuesMaxSize = 10000;
	public final static int ChannelValuesMaxSecondsElapsed = 60;
	private Integer index;
	private String name;
	private boolean showInChart;
	private ArrayList<ChannelValueContainer> channelValues;
	private ChannelValueContainer lastChannelValue;
	private boolean visible;
	/**
	 * Built once in the constructor, so later setIndex calls do not change it.
	 */
	private String prefkey;
	private ShowState currentlyShowed;
	
	public ChannelContainer(String name, Integer index, SensorBase s) {
		setName(name);
		setIndex(index);
		setShowInChart(true);
		channelValues = new ArrayList<ChannelValueContainer>();
		lastChannelValue = null;
		visible =true;
		prefkey = s.getSensorType().getString()+"_"+s.getDeviceIdString()+"_"+index;
	}
	
	public void addValue(Double rawValue ,Double value){
		
		/* This code drops the stored values that are
		 * more than 60 seconds older than the current time.
		 */
		GregorianCalendar currentCalendar = new GregorianCalendar();
		GregorianCalendar storedCalendar = new GregorianCalendar();
		
		//Get current Date
		currentCalendar.setTime(Calendar.getInstance().getTime());
		synchronized (channelValues) {
			// Samples are appended in time order, so old ones sit at the front and the loop stops
			// at the first sample within the window.
			while(channelValues.size()>0){
				storedCalendar.setTime(channelValues.get(0).getCalendar().getTime());
				storedCalendar.add(Calendar.SECOND, ChannelValuesMaxSecondsElapsed);
				// A sample stored at time t is dropped once the current time is after t + 60 s.
				if( storedCalendar.compareTo(currentCalendar)==-1)
					channelValues.remove(0);
				else 
					break;
			};

			/* This code limits the number of values in the 
			 * array to a fixed number
			 */
			while(channelValues.size()>ChannelValuesMaxSize){
				channelValues.remove(0);
			}
			lastChannelValue = new ChannelValueContainer(currentCalendar, rawValue,value);
			channelValues.add(lastChannelValue);
			
		}
		
	}

	public ShowState getCurrentlyShowed() {
		return currentlyShowed;
	}
	
	public Integer getIndex() {
		return index;
	}
	public ChannelValueContainer getLastValue() {
		return lastChannelValue;
	}
	public String getName() {
		return name;
	}
	
	public String getPreferenceKey(){
		return prefkey;
	}
	
	public List<ChannelValueContainer> getValues(){
		return channelValues;
	}
	
	/**
	 * Returns the live list itself when number exceeds its size; otherwise number serves only as
	 * that threshold. The copy keeps the first sample of each second-and-200ms slot: samples at
	 * 12.05 s, 12.15 s and 12.25 s give slots (12,0), (12,0) and (12,1), so the first and third
	 * are kept.
	 */
	public List<ChannelValueContainer> getValues(int number){
		if(number> channelValues.size())
			return channelValues;
		else{
			List<ChannelValueContainer> tempList = new ArrayList<ChannelValueContainer>();
			int lastSecond = -1;
			int lastms = -1;
			// Holds the lock addValue takes, so no sample is added or dropped mid-loop.
			synchronized (channelValues) {
				for (ChannelValueContainer v : channelValues) {
					int sec = v.getCalendar().get(Calendar.SECOND);
					int ms = v.getCalendar().get(Calendar.MILLISECOND)/200;

					if(sec != lastSecond || lastms != ms )
					{
						lastSecond = sec;
						lastms = ms;
						tempList.add(v);
					}
				}
			}
			return tempList;
		}
	}
	
	public boolean isShowInChart() {
		// A hidden channel is never shown in the chart, whatever showInChart holds.
		return visible==false?false:showInChart;
	}
	public boolean isVisible(){
		return visible;
	}
	
	public void setCurrentlyShowed(ShowState currentlyShowed) {
		this.currentlyShowed = currentlyShowed;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowInChart(boolean showInChart) {
		this.showInChart = showInChart;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
