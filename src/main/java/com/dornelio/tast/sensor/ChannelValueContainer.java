/*
 * Holds one sample as created by ChannelContainer.addValue: the time it was taken, the raw reading
 * and the converted value, each stored by reference exactly as given.
 */
package com.dornelio.tast.sensor;

import java.util.Calendar;

public class ChannelValueContainer {
	private Calendar calendar;
	private Double rawValue;
	private Double value;
	
	public ChannelValueContainer(Calendar calendar, Double rawValue,Double value) {
		setCalendar(calendar);
		setRawValue(rawValue);
		setValue(value);
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	public Double getRawValue() {
		return rawValue;
	}
	public Double getValue() {
		return value;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	public void setRawValue(Double value) {
		this.rawValue = value;
	}
	public void setValue(Double value) {
		this.value = value;
	}

}
