/*
 * Holds the list of alarm items that Gson maps from the JSON key Alarm, read and replaced through
 * a plain getter and setter.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.AlarmItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmResponse{

	@SerializedName("Alarm")
	private List<AlarmItem> alarm;

	public void setAlarm(List<AlarmItem> alarm){
		this.alarm = alarm;
	}

	public List<AlarmItem> getAlarm(){
		return alarm;
	}

	@Override
 	public String toString(){
		// A null list prints as alarm = 'null'; otherwise the list's own toString is placed
		// between the quotes.
		return 
			"AlarmResponse{" + 
			"alarm = '" + alarm + '\'' + 
			"}";
		}
}
