/*
 * Scores a 32-note bass line, four bars of eight notes, against four chord codes and a level. The
 * constructor loads probability tables from fstSeq.txt, output.txt and countNote.txt and builds a
 * grid of fretboard positions; fitness sums log-probabilities for the first note, note-to-note
 * transitions, note given chord and single-note frequency, plus fret-distance and repeated-note
 * scores and pitch-class entropy. newFixedLengthChromosome hands the chords and level to every
 * child, so the whole population is scored against the same input.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.commons.math3.genetics.BinaryChromosome;

// MyChromosome

class MyChromosome extends BinaryChromosome {

	/**
	 * Four chord codes from inputChord, read by bar index in output.
	 */
	List<Integer> chordNum;
	int lv;

	// model
	int max = 48;
	int notes = 44; // unigram
	int maxO = 96; // notes
	double[] nums_f = new double[12]; // firstnote 4/4
	/**
	 * Transition table over 96 states, a state being position in the bar times 12 plus pitch
	 * class.
	 */
	double[][] nums_s = new double[maxO][maxO]; // sequence 
	double[][] nums_o = new double[maxO][24]; // major or minor
	double[] countNote = new double[notes]; // unigram 
	/**
	 * Smallest normal double, added inside every Math.log so a zero entry gives about -708 rather
	 * than negative infinity.
	 */
	double point = 1 * Double.MIN_NORMAL;
	int [][] bass = new int[4][8]; // guitar model

	
	// Constructor (MyChromosome
	MyChromosome(List<Integer> representation, List<Integer> chord, int level) {
		super(representation);
		chordNum = chord;
		lv = level;
		// Every chromosome, each offspring included, rereads all three files. An IOException stops
		// the run.
		try {
			//read firstnote
			File file = new File("fstSeq.txt");
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = "";
			int i = 0;
			// fstSeq.txt is read as 97 lines: 12 first-note weights by pitch class, then 96 rows
			// of the transition table.
			for(int k = 0; k < maxO + 1 ; k++) {
				line = br.readLine();
				String[] a = line.split(" ");
				// read first note
				if(k == 0) {
					for(int o = 0; o < 12 ; o++) {
						nums_f[o] = Double.parseDouble(a[o]);
					}
				// read sequence	
				} else {
					for(int o = 0; o < maxO ; o++) {
						nums_s[i][o] = Double.parseDouble(a[o]);
					}
					i++;
				}
			}
			br.close();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
	
		try {
			// major or minor
			File file = new File("output.txt");
			BufferedReader br = new BufferedReader(new FileReader(file));
			// output.txt gives one row per state with 24 values, one per chord code 0 to 23.
			for(int o = 0; o < maxO; o++) {
				String line = br.readLine();
				String[] a = line.split(" ");
				for(int u = 0; u < 24; u++) {
					nums_o[o][u] = Double.parseDouble(a[u]);
				}
			}
			br.close();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
		try {
			// read unigram
			File file = new File("countNote.txt");
			BufferedReader br = new BufferedReader(new FileReader(file));
			// One value per line for pitches 28 to 71, looked up by unigram at pitch - 28.
			for(int i = 0; i < notes; i++) {
				String line = br.readLine();
				countNote[i] = Double.parseDouble(line);
			}
			br.close();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
		// make a bass model of guitar
		bModel();
	}

	// no validity check on the representation
	protected void checkValidity(List<Integer> chromosomeRepresentation) {

	}
	
	// return new chromosome
	@Override
	public MyChromosome newFixedLengthChromosome(List<Integer> chromosomeRepresentation) {
		return new MyChromosome(chromosomeRepresentation, chordNum, lv);
	}

	// return representation
	@Override
	public List<Integer> getRepresentation() {
		return super.getRepresentation();
	}

	// Fitness function
	public double fitness() {
		// fitness
		double fitness_f = 0, fitness_s = 0, fitness_o = 0, fitness_m = 0, fitness_off = 0, fitness_e = 0, fitness_u = 0;
		int prate = 0, lstNote = 0;
		int mode, lstMode;

		// weight : f:firstnote o:output s:sequence m:movemet off:offbeat e:entropy u:unigram
		int wf = 1, wo = 1 , ws = 1, wm = 1, woff = 1, we = 1, wu = 1;

		List<Integer> representation = getRepresentation();

		int notesPerBar = 8;

		// bar for current note
		int m = 0;
		int lstM = 0;

		// minor or major
		mode = 24;
		lstMode = 0;

		// root position
		int rootMode = 0;
		int[][] rPosition = {{20, 20}, {20, 20}};
		int[][] rCurPosition = {{20, 20}, {20, 20}};

		// count notes
		int rRootNum = 0, fNote = 0, lNote = 0;
		
		for (int i = 0; i < representation.size(); i++) {
			// bar number
			m = i / notesPerBar;
			// first note in a bar
			if (i % notesPerBar == 0) {
				// The first call runs with rootMode 0; from then on rootMode is 1 and the nearest
				// position to the previous bar's root is kept.
				rootPosition(representation.get(i), rPosition, rCurPosition, rootMode);
				rPosition[0][0] = rCurPosition[0][0];
				rPosition[0][1] = rCurPosition[0][1];
			}
			if(rootMode == 0) {
				rootMode = 1;
			}
			// State index, e.g. note 40 at index 9 gives 1 * 12 + 4 = 16; it stays in 0 to 95.
			int curNote = i % notesPerBar * 12 + representation.get(i) % 12;
			// output 
			fitness_o += output(curNote, m);
			// unigram
			fitness_u += unigram(representation.get(i));
			// first note 
			if(i == 0) {
				fitness_f = Math.log(nums_f[representation.get(0) % 12] + point);
			//sequence	
			} else {
				// onbeat or offbeat
				if(i % 2 == 1) {
					// Odd indexes compare a note with the one before it, so pairs (0,1), (2,3) and
					// so on are each scored once.
					fitness_off += offBeat(representation.get(i - 1), representation.get(i), lv);
				}
				// sequence
				fitness_s += sequence(lstNote, curNote);
				// movement
				fitness_m += moveFret(representation.get(i - 1), representation.get(i));
			}
			lstNote = curNote;
		}
		// entropy
		fitness_e = entropy(representation);
		
		// Level 0 zeroes the transition and repeat terms; levels 1 and 2 weight all terms by 1 and
		// differ only in offBeat's repeat score.
		if (lv == 0) {
			wf = 1; ws = 0; wo = 1; wm = 1; woff = 0; we = 1; wu = 1;
		} else if (lv == 1) {
			wf = 1; ws = 1; wo = 1; wm = 1; woff = 1; we = 1; wu = 1;
		} else if (lv == 2) {
			wf = 1; ws = 1; wo = 1; wm = 1; woff = 1; we = 1; wu = 1;
		}
		return wf * fitness_f + ws * fitness_s + wo * fitness_o + wm * fitness_m + woff * fitness_off + we * fitness_e + wu * fitness_u;
	}

	// sequence
	public double sequence(int a, int b) {
		return Math.log(nums_s[a][b] + point);
	}

	// output
	public double output(int curNote, int m) {
		int chord;
		chord = chordNum.get(m);
		return Math.log(nums_o[curNote][chord] + point);
	}

	// roor position
	public void rootPosition(int a, int[][] rPosition, int[][] rCurPosition, int rootMode) {
		// On the first bar, takes row 0 for pitches above 43, else the last match in rows 1 to 3
		// within columns 0 to 5; later bars gather both positions of a and minDist keeps the one
		// nearest rPosition.
		if( rootMode == 0) {
			if(a > 43) {
				for(int i = 0; i < 8 ; i++) {
					if(a == bass[0][i]) {
						rCurPosition[0][0] = 0;
						rCurPosition[0][1] = i;
					}
				}
			} else	{
				for(int n = 1; n < 4; n++) {
					for(int i = 0; i < 6 ; i++) {
						if(a == bass[n][i]) {
							rCurPosition[0][0] = n;
							rCurPosition[0][1] = i;
						}
							
					}
				}
			}
		} else {
			int point = 0;
			for(int n = 0; n < 4; n++) {
				for(int i = 0; i < 8 ; i++) {
					if(a == bass[n][i]) {
						rCurPosition[point][0] = n;
						rCurPosition[point][1] = i;
						point++;
					}
				}
			}
			minDist(rPosition, rCurPosition, 0);
		}
	}

	// movement
	public double moveFret(int lstNote, int nowNote) {
		// Slots left at 20 are empty. For 40 to 43: 40 sits at (1,2) and (2,7), 43 at (0,0) and
		// (1,5); the nearest pair is 3 apart, scoring log 0.25 at level 0 and log 0.5 above. A
		// pitch off the grid yields 20 and the lowest score.
		int[][] lstPosition = {{20, 20}, {20, 20}};
		int[][] nowPosition = {{20, 20}, {20, 20}};
		int cl = 0, cn = 0, distance = 20;
		for (int n = 0; n < 4; n++) {
			for(int i = 0; i < 8 ; i++) {
				if(lstNote == bass[n][i]) {
					lstPosition[cl][0] = n;
					lstPosition[cl][1] = i;
					cl++;
				}
				if(nowNote == bass[n][i]) {
					nowPosition[cn][0] = n;
					nowPosition[cn][1] = i;
					cn++;
				}
			}
		}
		distance = minDist(lstPosition, nowPosition, 1);
		if(lv == 0) {
			if(distance < 3) {
				return Math.log(1 + point);
			} else if (distance == 3) {
				return Math.log(0.25 + point);
			} else if (distance == 4) {
				return Math.log(0.125 + point);
			} else if (distance > 4) {
				return Math.log(0.0625 + point);
			}
		} else if (lv == 1 || lv == 2) {
			if(distance < 3) {
				return Math.log(1 + point);
			} else if (distance == 3) {
				return Math.log(0.5 + point);
			} else if (distance == 4) {
				return Math.log(0.25 + point);
			} else if (distance > 4) {
				return Math.log(0.125 + point);
			}
		}
		return Math.log(0 + point);
	}

	// minimun distance
	public int minDist(int[][] lstPosition, int[][] nowPosition, int mode) {
		// Row plus column distance over every pair of filled slots, 20 if none; mode 0 moves the
		// nearest nowPosition into slot 0 and clears slot 1.
		int minDist = 20;
		for( int i = 0; i < 2; i++) {
			for( int n = 0; n < 2; n++) {
				if (lstPosition[i][0] != 20 && nowPosition[n][0] != 20) {
					int dist = Math.abs(lstPosition[i][0] - nowPosition[n][0]) + Math.abs(lstPosition[i][1] - nowPosition[n][1]);
					if(dist < minDist) {
						minDist = dist;
						if(mode == 0) {
							nowPosition[0][0] = nowPosition[n][0];
							nowPosition[0][1] = nowPosition[n][1];
						}
					}
				}
			}
		}
		if(mode == 0) {
			nowPosition[1][0] = 20;
			nowPosition[1][1] = 20;
		}
		return minDist;
	}

	// onbeat or offbeat method
	public double offBeat(int a, int b , int lv) {
		// Equal neighbours score by level, any other pair log 0.01.
		if (a == b) {
			if(lv == 0) {
				return Math.log(0.99 + point);
			} else if (lv == 1) {
				return Math.log(0.7 + point);
			} else if (lv == 2) {
				return Math.log(0.015 + point);
			}
		}
		return Math.log(0.01 + point);
	}

	// entropy method
	public double entropy(List<Integer> notes) {
		// Entropy in nats of pitch-class counts divided by 32: one pitch class scores 0, eight
		// classes four times each score ln 8 ≈ 2.08, so variety raises fitness.
		int[] cntNum = new int[12];
		double ent = 0;
		for (int i = 0; i < 12; i++) {
			cntNum[i] = 0; 
		}
		for (int i = 0; i < notes.size(); i++) {
			cntNum[notes.get(i) % 12]++;
		}
		for (int i = 0; i < 12; i++) {
			if (cntNum[i] != 0) {
				double p = cntNum[i] / 32.0;
				ent += p * Math.log(p);
			}
		}
		return ent * -1;
	}

	// unigram method
	public double unigram(int a) {
		return Math.log(countNote[a - 28] + point);
	}

	// Make bass model for guitar
	public void bModel() {
		// Rows hold 43–50, 38–45, 33–40 and 28–35; neighbouring rows share three pitches, so a
		// pitch has at most two positions, matching the two-slot arrays.
		int tnote = 43;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 8; i++) {
				bass[j][i] = tnote + i;
			}
			tnote -= 5;
		}
	}

}
