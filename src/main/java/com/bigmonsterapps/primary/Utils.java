package com.bigmonsterapps.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Image loading and the settings kept in the record store.
 */
public final class Utils {

	/**
	 * Loads a resource image and scales it to the given size; MIDP has no scaling call, so the
	 * pixels are picked by nearest neighbour.
	 */
	public static Image loadScaledImage(String path, int width, int height) {
		Image source;
		try {
			source = Image.createImage(path);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot load " + path);
		}
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[(y * sourceHeight / height) * sourceWidth
						+ x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Answers "" for a setting that was never saved.
	 */
	public static String readSetting(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				return store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			return "";
		}
	}

	public static void saveSetting(String name, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
