/*
 * Builds a file URL for a bundled HTML page: Italian-language devices get the www-it asset folder
 * and all others get www, with the page named after the lowercased enum constant.
 */
package eu.meldarex.materainvisibile.helpers;

import android.annotation.SuppressLint;

import java.util.Locale;

public class HtmlAssetHelper {

	public enum AssetType {Intro, Credits, Thanks, Privacy, Fai, CasaNoha};
	
	@SuppressLint("DefaultLocale")
	public static String getHtmlAssetUrl(AssetType assetType) {
		String assetUrl;
		if ("it".equals(Locale.getDefault().getLanguage())) {
			assetUrl = "file:///android_asset/www-it/"	+ assetType.toString().toLowerCase(Locale.ENGLISH) + ".html";
		} else {
			assetUrl = "file:///android_asset/www/"	+ assetType.toString().toLowerCase(Locale.ENGLISH) + ".html";
		}
		
		return assetUrl;
	}
}
