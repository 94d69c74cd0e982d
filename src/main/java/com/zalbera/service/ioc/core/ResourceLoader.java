/*
 * Maps a resource type and id to the matching Android lookup and returns the loaded value as an
 * Object, which suits assigning it to a field by reflection.
 */
package com.zalbera.service.ioc.core;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.zalbera.service.log.Logger;

/**
 * @Description: 加载资源
 * 
 */
public class ResourceLoader {
	
	private static final String logTag = ResourceLoader.class.getSimpleName();

	/**
	 * 加载最常用的资源。Animation\Resource.getXML\boolean\color\dimension\drawable\integer\string等。
	 * <p>
	 * 更多支持请扩展ResourceType
	 * 
	 * @param type
	 * @param context
	 * @param value
	 * @return
	 */
	public static Object loadRes(ResourceType type, Context context, int value) {
		// The result stays null when the context is missing, the id is below 1, or the type has no
		// case below.
		Object result = null;
		if (context != null && value >= 1) {
			// A null type makes this switch throw NullPointerException, because switching on an
			// enum reads its ordinal.
			switch (type) {
			case Animation:
				result = AnimationUtils.loadAnimation(context, value);
				break;
			case Boolean:
				// Primitive results are autoboxed, so callers receive Boolean, Integer or Float
				// objects.
				result = context.getResources().getBoolean(value);
				break;
			case Color:
				result = context.getResources().getColor(value);
				break;
			case ColorStateList:
				result = context.getResources().getColorStateList(value);
				break;
			// Dimension gives a float in pixels. The pixel-offset case truncates that float to an
			// int. The pixel-size case rounds it and keeps any nonzero size at one pixel or more.
			case Dimension:
				result = context.getResources().getDimension(value);
				break;
			case DimensionPixelOffset:
				result = context.getResources().getDimensionPixelOffset(value);
				break;
			case DimensionPixelSize:
				result = context.getResources().getDimensionPixelSize(value);
				break;
			case Drawable:
				result = context.getResources().getDrawable(value);
				break;
			case Integer:
				result = context.getResources().getInteger(value);
				break;
			case IntArray:
				result = context.getResources().getIntArray(value);
				break;
			case Movie:
				result = context.getResources().getMovie(value);
				break;
			case String:
				result = context.getResources().getString(value);
				break;
			case StringArray:
				result = context.getResources().getStringArray(value);
				break;
			case Text:
				result = context.getResources().getText(value);
				break;
			case TextArray:
				result = context.getResources().getTextArray(value);
				break;
			case Xml:
				result = context.getResources().getXml(value);
				break;
			// Types without a case here leave the result null.
			default:
				break;
			}
		} else {
			// Only a warning is logged, and the method returns null instead of throwing.
			Logger.w(logTag, "context is null or value is null. context = " + context + ", value = " + value);
		}
		return result;
	}
	
}
