// Stand-in for the CrestMuse Toolkit's SCCXMLWrapper, with only the member that GASample calls:
// it turns an SCCDataSet into a MIDI sequence through javax.sound.midi.
package jp.crestmuse.cmx.filewrappers;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class SCCXMLWrapper {
	private final SCCDataSet data;

	SCCXMLWrapper(SCCDataSet data) {
		this.data = data;
	}

	// One track a part: its program and volume at tick 0, then each note's on and off events.
	public MIDIXMLWrapper toMIDIXML() throws InvalidMidiDataException {
		Sequence sequence = new Sequence(Sequence.PPQ, data.division);
		for (SCCDataSet.Part part : data.parts) {
			Track track = sequence.createTrack();
			int ch = part.ch - 1;
			track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, ch, part.prog, 0), 0));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 7, part.vol), 0));
			for (long[] n : part.notes) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, ch, (int)n[2], (int)n[3]), n[0]));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, ch, (int)n[2], (int)n[4]), n[1]));
			}
		}
		return new MIDIXMLWrapper(sequence);
	}
}
