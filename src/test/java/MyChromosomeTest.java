import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

// Scores lines through MyChromosome as GASample builds it, with the model files at the project's root.
public class MyChromosomeTest {
	private static final List<Integer> CGAMF = Arrays.asList(0, 7, 21, 5);

	// Eight notes a bar, each bar on one note of its chord: C, G, A, F.
	private static List<Integer> onChordTones() {
		List<Integer> line = new ArrayList<Integer>();
		for (int note : new int[] {36, 43, 45, 41})
			line.addAll(Collections.nCopies(8, note));
		return line;
	}

	@Test
	public void aNoteOffItsBarsChordLowersTheFitness() {
		List<Integer> off = onChordTones();
		// G is a tone of the second bar's chord, not of the fourth bar's F.
		off.set(24, 43);
		assertTrue(new MyChromosome(onChordTones(), CGAMF, 0).fitness() > new MyChromosome(off, CGAMF, 0).fitness());
	}

	@Test
	public void offBeatFavoursARepeatOnEasyLessWithEachLevel() {
		MyChromosome c = new MyChromosome(onChordTones(), CGAMF, 0);
		assertTrue(c.offBeat(40, 40, 0) > c.offBeat(40, 40, 1));
		assertTrue(c.offBeat(40, 40, 1) > c.offBeat(40, 40, 2));
		assertEquals(c.offBeat(40, 45, 0), c.offBeat(40, 45, 2), 0);
		assertEquals(c.offBeat(40, 45, 1), c.offBeat(40, 45, 2), 0);
	}

	@Test
	public void moveFretPunishesFarJumpsHardestOnEasy() {
		MyChromosome easy = new MyChromosome(onChordTones(), CGAMF, 0);
		MyChromosome hard = new MyChromosome(onChordTones(), CGAMF, 2);
		assertTrue(hard.moveFret(40, 45) > hard.moveFret(28, 50));
		assertTrue(easy.moveFret(28, 50) < hard.moveFret(28, 50));
	}

	@Test
	public void entropyOfASinglePitchClassIsZero() {
		MyChromosome c = new MyChromosome(onChordTones(), CGAMF, 0);
		List<Integer> line = new ArrayList<Integer>(Collections.nCopies(16, 36));
		line.addAll(Collections.nCopies(16, 48));
		assertEquals(0, c.entropy(line), 0);
	}
}
