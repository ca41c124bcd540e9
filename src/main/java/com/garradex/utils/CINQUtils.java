package com.garradex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Patterns;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garradex.R;
import com.garradex.remoteapi.ClientAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Funcoes utilitarias (log, conversoes, URL).
 */
public final class CINQUtils {

	private CINQUtils() {
	}
	
	/**
	 * Log only while ClientAPI._DEBUG_ is set.
	 * @param level Log.VERBOSE .. Log.ASSERT
	 */
	public static void cinqLog(String tag, String msg, int level) {
		if (ClientAPI._DEBUG_)
			Log.println(level, tag, String.valueOf(msg));
	}
	
	/**
	 * Converte dp em pixels.
	 */
	public static int toPX(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * 1 m is taken as 1.0936 yd, as in ObjectPojo.toImperial.
	 */
	public static double meterToYard(double meter) {
		return meter * 1.0936;
	}
	
	public static double yardToMeter(double yard) {
		return yard / 1.0936;
	}
	
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Baixa a imagem (bloqueante: chamar fora da thread de UI).
	 * @return null when the content is not an image.
	 */
	public static Bitmap getBitmapByURL(String url) throws MalformedURLException, IOException {
		InputStream input = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}
	
	/**
	 * Codifica um valor para a query string (UTF-8). null stays null.
	 */
	public static String convertURL(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Monta "k1=v1&k2=v2" na ordem do mapa; os valores ja estao codificados. Null values are left
	 * out.
	 */
	public static String buildUriQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null)
				continue;
			if (query.length() > 0)
				query.append('&');
			query.append(param.getKey()).append('=').append(param.getValue());
		}
		return query.toString();
	}
	
	/**
	 * Remove os parametros latitude e longitude da URI (chave do cache).
	 */
	public static String trunkQueryLocation(String uri) {
		return uri.replaceAll("(?<=[?&])(latitude|longitude)=[^&]*(&|$)", "");
	}
	
	/**
	 * Troca a imagem com um fade out / fade in. bitmap may be null (clears the image).
	 */
	public static void ImageViewAnimatedChange(final ImageView view, final Bitmap bitmap) {
		final Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fadein);
		Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeout);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setImageBitmap(bitmap);
				view.startAnimation(fadeIn);
			}
		});
		view.startAnimation(fadeOut);
	}
}
