/*
 * Repaint loop of CircleWaveView, meant for a worker thread. Each tick moves waveOffset 2 units
 * outward and asks the view to redraw from off the UI thread.
 */
package com.cx.launcher.game.ui.widget;

/** The wave loop: until stopWave, the rings move outwards and the view is redrawn about 30 times a second. */
class CircleWaveRunnable implements Runnable {
	private final CircleWaveView view;

	CircleWaveRunnable(CircleWaveView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The loop sets running itself, so starting it is enough. It keeps going until running is
		// cleared.
		view.running = true;
		while (view.running) {
			view.waveOffset += 2;
			view.postInvalidate();
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				// An interrupt ends the loop but leaves running as true.
				return;
			}
		}
	}
}
