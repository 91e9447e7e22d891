/*
 * Holds only the ImageWorkerAdapter interface for a counted list of images.
 */
package com.renlanor.sulianwang.utils;

public class ImageWorker {

	/**
	 * 提供图片的数量和每张图片。
	 */
	public interface ImageWorkerAdapter {
		int getSize();

		Object getItem(int num);
	}
}
