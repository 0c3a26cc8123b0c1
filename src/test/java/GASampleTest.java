/*
 * Tests GASample end to end and through its input and MIDI helpers, feeding typed lines through a
 * replaced System.in and catching System.out in a byte buffer. Each test that types swaps both
 * streams, and restore puts the originals back after every test so later tests see the real
 * console.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Test;

public class GASampleTest {
	/**
	 * The console streams are captured at construction, before any test replaces them, so restore
	 * can put them back.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@After
	public void restore() {
		System.setIn(in);
		System.setOut(out);
	}

	// Hands the lines over at once, as a pipe does; what the program prints is kept in printed.
	private void type(String... lines) {
		// Every line, including a final empty one, ends with a newline, so an empty string is read
		// as a blank answer.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
		System.setOut(new PrintStream(printed, true));
	}

	@Test
	public void mainPrintsTheBassLineAndWritesItsMidiFile() {
		File mid = new File("bassGA2.mid");
		// Deleting first means the exists check at the end proves this run wrote the file.
		mid.delete();
		type("CGAmF", "hard");
		GASample.main(new String[0]);
		String shown = printed.toString();
		// "CGAmF", typed without spaces, is expected to read as chord numbers 0, 7, 21, 5.
		assertTrue(shown.contains("chord [0, 7, 21, 5]\n"));
		assertFalse(shown.contains("Exception"));
		String[] lines = shown.split("\n");
		int made = Arrays.asList(lines).indexOf("Make bassGA2.mid");
		// The generated notes are on the line just above "Make bassGA2.mid": 32 values, each from
		// 28 to 50.
		String[] notes = lines[made - 1].trim().split(" +");
		assertEquals(32, notes.length);
		for (String n : notes) {
			int note = Integer.parseInt(n);
			assertTrue(n, note >= 28 && note <= 50);
		}
		assertTrue(mid.exists());
	}

	@Test
	public void chordsAreAskedAgainUntilFourAreReadAndLevelsByFirstLetter() {
		// "C G Am F" is rejected with "No such chord", so the returned list comes from the second
		// answer.
		type("C G Am F", "C#mD#EB", "Normal", "");
		GASample s = new GASample();
		assertEquals(Arrays.asList(13, 3, 4, 11), s.inputChord());
		assertTrue(printed.toString().contains("No such chord"));
		assertEquals(1, s.inputLevel());
		assertEquals(0, s.inputLevel());
	}

	@Test
	public void makeMidiMergesANoteRepeatedAtAnEvenPosition() throws Exception {
		// Each note is 240 ticks; 40 repeated at positions 0 and 1 merges into 0-480, while 47
		// repeated at positions 3 and 4 stays as two notes.
		new GASample().makeMidi(Arrays.asList(40, 40, 45, 47, 47, 33), 0);
		Sequence seq = MidiSystem.getSequence(new File("bassGA0.mid"));
		assertEquals(480, seq.getResolution());
		Track track = seq.getTracks()[0];
		StringBuilder events = new StringBuilder();
		for (int i = 0; i < track.size(); i++) {
			MidiEvent e = track.get(i);
			if (!(e.getMessage() instanceof ShortMessage))
				continue;
			ShortMessage m = (ShortMessage)e.getMessage();
			if (m.getCommand() == ShortMessage.PROGRAM_CHANGE)
				events.append("program ").append(m.getData1());
			else if (m.getCommand() == ShortMessage.NOTE_ON)
				events.append(' ').append(m.getData1()).append('@').append(e.getTick());
			else if (m.getCommand() == ShortMessage.NOTE_OFF)
				events.append('-').append(e.getTick());
		}
		assertEquals("program 32 40@0-480 45@480-720 47@720-960 47@960-1200 33@1200-1440", events.toString());
	}

	@Test
	public void inputSampleDoublesValuesOrGivesNullForAnEmptyLine() {
		type("40 45", "");
		GASample s = new GASample();
		// With true, each value is doubled, so "40 45" gives 40, 40, 45, 45.
		assertEquals(Arrays.asList(40, 40, 45, 45), s.inputSample(true));
		assertNull(s.inputSample(false));
	}
}
