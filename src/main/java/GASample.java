/*
 * Asks on standard input for four chords and a level, evolves 32-note bass lines with a genetic
 * algorithm whose fitness comes from MyChromosome, prints the fittest line grouped by bar and
 * writes it as a MIDI file. main runs these steps in order: inputChord and inputLevel share one
 * reader, every chromosome gets the same chord codes and level, and the fittest note list goes to
 * makeMidi, which also puts the level in the file name.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.crestmuse.cmx.filewrappers.SCCDataSet;

import org.apache.commons.math3.genetics.Chromosome;
import org.apache.commons.math3.genetics.ElitisticListPopulation;
import org.apache.commons.math3.genetics.FixedGenerationCount;
import org.apache.commons.math3.genetics.GeneticAlgorithm;
import org.apache.commons.math3.genetics.Population;
import org.apache.commons.math3.genetics.TournamentSelection;
import org.apache.commons.math3.genetics.UniformCrossover;

// GASample : main class

public class GASample {
	// One reader for all prompts, so lines that arrive together (piped input) are not lost
	// in a discarded reader's buffer.
	private BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	
	// initialize individual(random)
	static List<Integer> createInitial() {
		// Builds one random individual of 32 notes; 23 * Math.random() truncates to 0 through 22,
		// so each note is a pitch from 28 to 50, the range MyChromosome's fret grid covers.
		List<Integer> l = new ArrayList<Integer>();
		for( int i = 0; i < 32; i++ ) {
			l.add((int)(23 * Math.random()) + 28);
		}
		return l;
	}
	
	// Main method
	public static void main(String[] args) {
		GASample s = new GASample();
		
		// Set Chord
		List chord = s.inputChord();

		// Set Level
		int level = s.inputLevel();

		long start = System.currentTimeMillis();
		
		// Initialize the Genetic Algorithm
		GeneticAlgorithm ga;
		// Uniform crossover takes each gene from either parent with ratio 0.5 and is applied at
		// rate 0.8; mutation, at rate 0.2, resets one note; parents come from tournaments of 10.
		ga = new GeneticAlgorithm(new UniformCrossover(0.5), 0.8, new MyMutation(28, 50), 0.2, new TournamentSelection(10));

		// Initial population
		List<Chromosome> initial = new ArrayList<Chromosome>();
		for (int n=0; n<100; n++) {
			initial.add(new MyChromosome(createInitial(), chord, level));
		}
		
		// Run
		Population pop = ga.evolve(new ElitisticListPopulation(initial, 2000, 0.2), new FixedGenerationCount(1));
		// The population is capped at 2000 with elitism rate 0.2, and FixedGenerationCount(1)
		// stops after one generation; the cast holds because MyChromosome creates every child.
		MyChromosome end = (MyChromosome) pop.getFittestChromosome();

		// Bass Line
		List<Integer> a = end.getRepresentation();

		System.out.println("");

		// Print the best Bass Line
		int spaceCount = 0;
		// spaceCount reaches 7 on the 8th, 16th, 24th and 32nd notes, adding an extra space there
		// so each bar of eight stands apart.
		Iterator it = a.listIterator();
		while(it.hasNext()) {
			System.out.print(it.next() + " ");
			if(spaceCount == 7 ) {
				System.out.print(" ");
				spaceCount = 0;
			} else {
				spaceCount++;
			}
		}
		System.out.println("");

		// Make MIDI
		s.makeMidi(a, level);

		long end_time = System.currentTimeMillis();
		// Milliseconds divided by 60000 give minutes, e.g. 90000 ms prints 1.5min.
		System.out.println((double)(end_time - start) / 60000+"min");
	}


	/**
	 * An empty line returns null; with two set each value is added twice, so "40 43" becomes [40,
	 * 40, 43, 43]. A token that is not an integer throws NumberFormatException.
	 */
	public List<Integer> inputSample(boolean two) {
		System.out.print("Input sample>");
		try {
			String s = in.readLine();
			if(s.length() == 0)
				return null;
			List<Integer> sample = new ArrayList<Integer>();
			String[] a = s.split(" ");
			for(String k : a) {
				sample.add(Integer.parseInt(k));
				if(two)
					sample.add(Integer.parseInt(k));
			}
			return sample;
		} catch(IOException e) {
			throw new IllegalStateException(e.toString());
		}
	}
	
	// Input Chords
	public List inputChord () {
		// Chords are typed back to back, e.g. "CGAmF" gives [0, 7, 21, 5]: a major chord is its
		// root's semitone above C and a minor adds 12, so "C#m" is 13. Any other character, a
		// space included, prints "No such chord" and stops parsing that line, which is asked again
		// unless exactly four codes were read.
		String s = "C";
		List chord;
		do {
			try {
				// Input chords
				System.out.print("Input Chord(Only#) 4> ");
				// On an IOException the previous s is parsed again, starting from "C".
				s = in.readLine();
			}catch (IOException ie){
				System.out.println(ie);
			}
			// Chord set
			chord = new ArrayList();
			for(int i = 0; i < s.length(); i++) {
				// C
				if (s.charAt(i) == 'c' || s.charAt(i) == 'C') {
					// Each comparison with the line's end keeps charAt inside the string; i then
					// skips the # or m just consumed.
					if(i != s.length()-1 && s.charAt(i+1) == '#') {
						if(i != s.length()-2 && s.charAt(i+2) == 'm') {
							chord.add(13);
							i = i + 2;
						} else {
							chord.add(1);
							i = i + 1;
						}
					} else if (i !=s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(12);
						i = i + 1;
					} else {
						chord.add(0);
					}
				// D	
				} else if (s.charAt(i) == 'd' || s.charAt(i) == 'D') {
					if(i != s.length()-1 && s.charAt(i+1) == '#') {
						if(i != s.length()-2 && s.charAt(i+2) == 'm') {
							chord.add(15);
							i = i + 2;
						} else {
							chord.add(3);
							i = i + 1;
						}
					} else if (i !=s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(14);
						i = i + 1;
					} else {
						chord.add(2);
					}
				// E	
				} else if (s.charAt(i) == 'e' || s.charAt(i) == 'E') {
					if(i != s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(16);
						i = i + 1;
					} else {
						chord.add(4);
					}
				
				}  else if (s.charAt(i) == 'f' || s.charAt(i) == 'F') {	
				// F
					if(i != s.length()-1 && s.charAt(i+1) == '#') {
						if(i != s.length()-2 && s.charAt(i+2) == 'm') {
							chord.add(18);
							i = i + 2;
						} else {
							chord.add(6);
							i = i + 1;
						}
					} else if (i != s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(17);
						i = i + 1;
					} else {
						chord.add(5);
					}
				} else if (s.charAt(i) == 'g' || s.charAt(i) == 'G') {	
				// G
					if(i != s.length()-1 && s.charAt(i+1) == '#') {
						if(i != s.length()-2 && s.charAt(i+2) == 'm') {
							chord.add(20);
							i = i + 2;
						} else {
							chord.add(8);
							i = i + 1;
						}
					} else if (i != s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(19);
						i = i + 1;
					} else {
						chord.add(7);
					}
				}else if (s.charAt(i) == 'a' || s.charAt(i) == 'A') {	
				// A
					if(i != s.length()-1 && s.charAt(i+1) == '#') {
						if(i != s.length()-2 && s.charAt(i+2) == 'm') {
							chord.add(22);
							i = i + 2;
						} else {
							chord.add(10);
							i = i + 1;
						}
					} else if (i != s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(21);
						i = i + 1;
					} else {
						chord.add(9);
					}
				}else if (s.charAt(i) == 'b' || s.charAt(i) == 'B') {	
				// B
					if(i != s.length()-1 && s.charAt(i+1) == 'm') {
						chord.add(23);
						i = i + 1;
					} else {
						chord.add(11);
					}
				} else {
					System.out.println("No such chord");
				break;
				}
			}
		} while(chord.size() != 4);
		System.out.println("chord " + chord);
		return chord; 
	}
	
	// Set Level
	public int inputLevel() { 
		String s = "easy";
		int level = 0;
		try {
			System.out.print("Level(Easy, Normal, Hard) > ");
			s = in.readLine();
		}catch (IOException ie) {
			System.out.println(ie);
		}
		// Only the first character is checked; an empty line or any other letter leaves level 0.
		if (s.isEmpty() || s.charAt(0) == 'e' || s.charAt(0) == 'E') {
			level = 0;
		} else if (s.charAt(0) == 'n' || s.charAt(0) == 'N') {
			level = 1;
		} else if (s.charAt(0) == 'h' || s.charAt(0) == 'H') {
			level = 2;
		}
		return level;
	}

	// Output MIDI file
	public void makeMidi(List<Integer> a, int level){
		// Each note normally spans 240 time units, so 32 unmerged notes end at 7680.
		SCCDataSet data = new SCCDataSet(480);
		SCCDataSet.Part part = data.addPart(1, 1, 32, 100);
		int startTime;
		int endTime;
		startTime = 0;
		endTime = 240;
		// a repeated note on an even position is merged into one longer note
		for(int i = 0; i < a.size() ; i++) {
			// Only pairs starting at an even index merge: notes 40, 40 at indexes 0 and 1 become
			// one note from 0 to 480 and the next starts at 480. With an even i and 32 notes, i +
			// 1 stays inside the list.
			if(i % 2 == 0 && a.get(i) == a.get(i + 1)) {
				endTime += 240;
				part.addNoteElement(startTime, endTime, a.get(i), 100, 0);
				i++;
			} else {
				part.addNoteElement(startTime, endTime, a.get(i), 100, 0);
			}
			startTime = endTime;
			endTime += 240;
		}
		try{  
			// The level names the file, bassGA0.mid to bassGA2.mid; any exception while converting
			// or writing only prints "Error".
			data.toWrapper().toMIDIXML().writefileAsSMF("bassGA" + level + ".mid");
			System.out.println("Make bassGA" + level + ".mid");
		} catch(Exception e) {
			System.out.println("Error");
		}		
	}
}
