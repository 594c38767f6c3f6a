package com.cx.base.widgets;

/** The widgets the photo module is handed at start (PhotoLoader.setWidgetFactory). */
public class WidgetFactory {
}
