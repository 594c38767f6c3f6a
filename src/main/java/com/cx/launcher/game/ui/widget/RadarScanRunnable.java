/*
 * Repaint loop of RadarScanView, meant for a worker thread. Each tick grows waveOffset by 4 and
 * posts a redraw, for as long as rotating is true.
 */
package com.cx.launcher.game.ui.widget;

/** The radar's scan loop: while it rotates, the ring grows and the view is redrawn (which turns the arm) about 30 times a second. */
class RadarScanRunnable implements Runnable {
	private final RadarScanView view;

	RadarScanRunnable(RadarScanView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Unlike the wave loop, this loop never sets rotating itself. If rotating is false when
		// the thread starts, the loop exits at once.
		while (view.rotating) {
			view.waveOffset += 4;
			view.postInvalidate();
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
