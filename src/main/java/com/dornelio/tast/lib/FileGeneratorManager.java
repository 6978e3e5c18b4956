/*
 * Records live sensor samples to CSV files and saves chart bitmaps as PNG files, all under a tAST
 * folder on external storage. initFileGeneratorManager must run first: it captures the current
 * sensor, registers the data listener, builds the time formatter and creates the folder.
 * setCsvRecordStarted(true) then opens a recording, and each data event appends one line to the
 * current CSV file. File names come from generateFileName, which combines the sensor type, the
 * device id and a timestamp.
 */
package com.dornelio.tast.lib;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dornelio.tast.sensor.ChannelContainer;
import com.dornelio.tast.sensor.SensorBase;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FileGeneratorManager {

	private static final String RootFolder = "tAST/";
	
	/**
	 * Once this many lines have been counted, later lines go to a new file with the next two-digit
	 * suffix.
	 */
	private static final Integer MaxLinesPerCsvFile = 32000;

	private static FileGeneratorManager mInstance = new FileGeneratorManager();

	/**
	 * Reused for every CSV line. It is only set up by initFileGeneratorManager, so the listener
	 * depends on that call having run.
	 */
	private GregorianCalendar calendar;
	/**
	 * Fixed when a recording starts, so every file of one recording has the same timestamp in its
	 * name and differs only by its _NN suffix.
	 */
	private Date csvDate;
	private boolean csvRecordStarted;
	private Integer csvRecordLines;
	private Integer csvRecordIndex;
	private SimpleDateFormat simpleDateFormat;
	private SensorBase sensor;
	
	/**
	 * Runs on each sensor data change but writes only while a recording is active. A line is the
	 * time as HH:mm:ss.SSS followed by one ";value" per channel.
	 */
	SensorBase.DataListener sensorDataListener = new SensorBase.DataListener() {

		@Override
		public void onDataChanged() {
			if (FileGeneratorManager.this.isCsvRecordStarted()) {
				
				if (csvRecordLines >= MaxLinesPerCsvFile)
				{
					csvRecordLines = 0;
					csvRecordIndex = csvRecordIndex + 1;
				}
				
				calendar.setTime(Calendar.getInstance().getTime());
				StringBuilder line = new StringBuilder();
				line.append(simpleDateFormat.format(calendar.getTime()));

				// Channels whose last value is null are skipped rather than left as empty fields,
				// so the number of columns can differ from line to line.
				for (ChannelContainer channelValue : sensor.getChannels()) {
					if (channelValue.getLastValue() != null)
						line.append(";").append(channelValue.getLastValue().getValue());
				}
				
				try {
					File sdcard = Environment.getExternalStorageDirectory();
					// Past index 99, %02d yields three digits, for example _100.
					String filename = generateFileName(
							"_" + String.format("%02d", csvRecordIndex) + ".csv", csvDate);
					// Opened in append mode and closed after every line, even when the write fails,
					// so each sample is on disk before the next arrives.
					BufferedWriter writer = new BufferedWriter(new FileWriter(
							new File(sdcard, RootFolder + filename), true));
					try {
						writer.write(line.toString());
						writer.newLine();
					} finally {
						writer.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Counted even when the write threw, so a failed line still moves toward rollover.
				csvRecordLines++;
			}
		}
	};

	private FileGeneratorManager() {
	}

	public static FileGeneratorManager getInstance() {
		return (mInstance);
	}

	/**
	 * Builds "TT DEVICEID ddMMyyHHmmss" plus the given extension, where TT is the sensor type
	 * value padded to two digits (type 5 gives "05", type 12 stays "12"). A null date uses the
	 * current time.
	 */
	public String generateFileName(String extension, Date date) {
		DeviceManager deviceMngr = DeviceManager.getInstance();
		// Needs a current sensor, because its device id string is part of the name.
		SensorBase sensor = deviceMngr.getCurrentSensor();

		String fileName = Integer.toString((deviceMngr.getCurrentSensorType()
				.getValue()));
		if (fileName.length() == 1)
			fileName = "0" + fileName;
		fileName = fileName + " " + sensor.getDeviceIdString();

		GregorianCalendar calendar = new GregorianCalendar();

		// Crée un calendrier et une date avec le temps actuel si aucune date
		// n'est definie.
		if (date == null) {
			calendar.setTime(Calendar.getInstance().getTime());
		} else {
			calendar.setTime(date);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");

		fileName = fileName + " " + sdf.format(calendar.getTime());

		fileName += extension;

		return (fileName);
	}

	/** Enregistre l'état de la courbe à un instant T dans un fichier .PNG */
	public boolean generateSnapshot(Bitmap bitmap) {
		// Returns true only if the whole byte array was written and the stream closed without an
		// IOException.
		boolean result = false;
		File sdcard = Environment.getExternalStorageDirectory();
		// A null date gives each snapshot the current time, so two snapshots taken in the same
		// second get the same name and the second overwrites the first.
		String filename = generateFileName(".png", null);
		File file = new File(sdcard, RootFolder + filename);

		// Crée un conteneur pour écrire les données du fichier
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Lit les informations de la vue dans le conteneur.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
				bos);
		byte[] bitmapdata = bos.toByteArray();

		// Ecrit le conteneur dans le nouveau fichier.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bitmapdata);
			} finally {
				fos.close();
			}

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return (result);
	}

	public void initFileGeneratorManager() {
		// Device instance
		sensor = DeviceManager.getInstance().getCurrentSensor();
		// The listener is added on every call.
		sensor.addDataListener(sensorDataListener);

		// Csv time format
		calendar = new GregorianCalendar();
		simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

		csvRecordStarted = false;

		File sdcard = Environment.getExternalStorageDirectory();
		File folder = new File(sdcard, RootFolder);

		// Creates only the last folder level, under the external storage root.
		if (folder.exists() == false)
			folder.mkdir();

	}

	public boolean isCsvRecordStarted() {
		return (csvRecordStarted);
	}

	/**
	 * Counters and csvDate are reset only on a false-to-true change. Calling it with true while
	 * already recording keeps the current file and its line count.
	 */
	public void setCsvRecordStarted(boolean csvRecordStarted) {
		
		if (csvRecordStarted == true && this.csvRecordStarted == false)
		{
			csvRecordIndex = 0;
			csvRecordLines = 0;
			csvDate = Calendar.getInstance().getTime();
		}
		this.csvRecordStarted = csvRecordStarted;
	}
}
