// Stand-in for the CrestMuse Toolkit's SCCDataSet, with only the members that GASample calls.
// It keeps the parts and notes added to it; SCCXMLWrapper turns them into MIDI.
package jp.crestmuse.cmx.filewrappers;

import java.util.ArrayList;
import java.util.List;

public class SCCDataSet {
	final int division;
	final List<Part> parts = new ArrayList<Part>();

	// division: ticks per quarter note
	public SCCDataSet(int division) {
		this.division = division;
	}

	// ch counts from 1; prog is the General MIDI program, counted from 0; vol is the channel volume
	public Part addPart(int serial, int ch, int prog, int vol) {
		Part part = new Part(ch, prog, vol);
		parts.add(part);
		return part;
	}

	public SCCXMLWrapper toWrapper() {
		return new SCCXMLWrapper(this);
	}

	public static class Part {
		final int ch, prog, vol;
		// each note: onset, offset (in ticks), note number, velocity, off velocity
		final List<long[]> notes = new ArrayList<long[]>();

		Part(int ch, int prog, int vol) {
			this.ch = ch;
			this.prog = prog;
			this.vol = vol;
		}

		public void addNoteElement(long onset, long offset, int notenum, int velocity, int offVelocity) {
			notes.add(new long[] {onset, offset, notenum, velocity, offVelocity});
		}
	}
}
