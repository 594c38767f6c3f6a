package com.cx.module.photo.loader;

import com.cx.base.widgets.WidgetFactory;

/** Loads the phone's photos for the photo screens, with the widgets handed in at start. */
public class PhotoLoader {
	static WidgetFactory widgetFactory;

	public static void setWidgetFactory(WidgetFactory factory) {
		widgetFactory = factory;
	}
}
