// Stand-in for the CrestMuse Toolkit's MIDIXMLWrapper, with only the member that GASample calls:
// it writes its sequence as a Standard MIDI File through javax.sound.midi.
package jp.crestmuse.cmx.filewrappers;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

public class MIDIXMLWrapper {
	private final Sequence sequence;

	MIDIXMLWrapper(Sequence sequence) {
		this.sequence = sequence;
	}

	public void writefileAsSMF(String fileName) throws IOException {
		MidiSystem.write(sequence, 1, new File(fileName));
	}
}
