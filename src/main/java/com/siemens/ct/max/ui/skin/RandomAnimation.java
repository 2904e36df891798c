package com.siemens.ct.max.ui.skin;

import java.util.Random;
import java.util.Vector;

import com.siemens.ct.max.MaxException;

/**
 * Alternates between sequence 0 and a randomly chosen other sequence each time it restarts.
 */
public class RandomAnimation extends FrameAnimation {
	protected Vector frameSequences;
	protected Random random;
	protected int previousIndex = -1;
	protected int currentIndex = -1;

	public RandomAnimation(int id, int x, int y, String path, String ext, int repeats, int w, int h) throws MaxException {
		// Frames stay null until start(), which takes the first added sequence; starting with no
		// sequence throws from elementAt.
		super(id, x, y, path, ext, repeats, w, h, null);
		frameSequences = new Vector();
	}

	public void addSequence(int[] seq) {
		frameSequences.addElement(seq);
		if (frameSequences.size() == 1) {
			start();
		}
	}

	public void setSequences(Vector sequences) {
		frameSequences = sequences;
	}

	public void start() {
		if (frames == null) {
			frames = (int[]) frameSequences.elementAt(0);
			frameCount = frames.length;
		}
		super.start();
	}

	public void restart() {
		elapsed = 0;
		frameIndex = -1;
		int index = 0;
		// alternates between the first sequence and a random other one
		if (currentIndex == 0) {
			// The loop ends at an index other than 0 and, with three or more sequences, other than
			// previousIndex; with two, sequence 1 is the only other one.
			while (true) {
				if (random == null) {
					// With a fixed seed the picks come in the same order on every run.
					random = new Random(3428378);
				}
				// The remainder lies between -(size-1) and size-1; abs maps it to 0..size-1, e.g.
				// -7 % 6 = -1 gives 1.
				index = Math.abs(random.nextInt() % frameSequences.size());
				if (index != 0 && (index != previousIndex || frameSequences.size() < 3)) {
					break;
				}
			}
			currentIndex = index;
			previousIndex = index;
		} else {
			// index stays 0 here, so sequence 0 is loaded; currentIndex starts at -1, so the first
			// restart plays it.
			currentIndex = 0;
		}
		frames = (int[]) frameSequences.elementAt(index);
		frameCount = frames.length;
	}
}
