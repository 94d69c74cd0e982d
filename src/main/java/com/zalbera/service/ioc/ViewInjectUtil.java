/*
 * Fills annotated fields of an Activity or a View by reflection. A class-level layout annotation
 * is applied first. Then each field marked for a view gets the view that a ViewFinder locates, and
 * each field marked for a resource gets the value ResourceLoader loads. For an Activity without
 * the layout annotation, inject must come after setContentView so that lookups find the content.
 */
package com.zalbera.service.ioc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbera.service.ioc.annotation.LayoutInject;
import com.zalbera.service.ioc.annotation.ResourceInject;
import com.zalbera.service.ioc.annotation.ViewInject;
import com.zalbera.service.ioc.core.ResourceLoader;
import com.zalbera.service.ioc.core.ViewFinder;
import com.zalbera.service.log.Logger;

import java.lang.reflect.Field;

/**
 * 使用View注解注入工具。
 * 
 */
public class ViewInjectUtil {

	private static final String logTag = ViewInjectUtil.class.getSimpleName();

	private ViewInjectUtil() {
	}

	/**
	 * 注入自己。在view的构造函数中调用=》 inject(this)。
	 * 
	 * @param view
	 */
	public static void inject(View view) {
		injectInto(view, new ViewFinder(view));
	}

	/**
	 * 注入到activity：deActivity=》OnCreate(savedInstanceState)=》setContentView
	 * 之后=》inject(this)。
	 * 
	 * @param activity
	 */
	public static void inject(Activity activity) {
		injectInto(activity, new ViewFinder(activity));
	}

	/**
	 * Only fields declared on the runtime class itself are scanned, so fields inherited from
	 * superclasses stay uninjected.
	 */
	private static void injectInto(Object handler, ViewFinder finder) {
		Class<?> clazz = handler.getClass();

		// 布局。
		LayoutInject layoutInject = clazz.getAnnotation(LayoutInject.class);
		if (layoutInject != null) {
			if (handler instanceof Activity) {
				((Activity) handler).setContentView(layoutInject.value());
			} else if (handler instanceof View) {
				ViewGroup viewGroup = null;
				if (handler instanceof ViewGroup) {
					viewGroup = (ViewGroup) handler;
				}
				// When the handler is a ViewGroup, the layout is attached to it and View.inflate
				// returns the handler itself. Otherwise the detached inflated root is kept so that
				// the finder can still search it.
				finder.setInflateView(View.inflate(finder.getContext(),
						layoutInject.value(), viewGroup));
			}
		}

		// view注解。
		Field[] fields = clazz.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					try {
						// A positive parentId narrows the search to that parent's subtree. A null
						// result leaves the field's current value unchanged.
						View view = finder.findViewById(viewInject.value(),
								viewInject.parentId());
						if (view != null) {
							field.setAccessible(true);
							field.set(handler, view); // 给view赋值。
						}
					} catch (Exception e) {
						// Failures such as a field type that does not match the found view are
						// logged and skipped, so the remaining fields still get injected.
						Logger.w(logTag, e.getLocalizedMessage(), e);
					}
					// A field carrying both annotations is only given the view.
					continue;
				}
				// 资源注解。
				ResourceInject resourceInject = field
						.getAnnotation(ResourceInject.class);
				if (resourceInject != null) {
					try {
						Object resource = ResourceLoader.loadRes(
								resourceInject.type(), finder.getContext(),
								resourceInject.value());
						if (resource != null) {
							field.setAccessible(true);
							field.set(handler, resource); // 给字段赋值。
						}
					} catch (Throwable e) {
						// Because this catches Throwable, even errors thrown while loading a
						// resource are logged instead of ending injection of later fields.
						Logger.w(logTag, e.getLocalizedMessage(), e);
					}
				}
			}
		}
	}

}
