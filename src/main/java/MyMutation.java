/*
 * Copies the parent's notes before changing one, leaving the parent intact, and builds the child
 * through newFixedLengthChromosome so chords and level carry over.
 */
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.genetics.Chromosome;
import org.apache.commons.math3.genetics.GeneticAlgorithm;
import org.apache.commons.math3.genetics.MutationPolicy;

// Mutation

class MyMutation implements MutationPolicy {
	int min, max;

	// constructor
	MyMutation(int l, int u) {
		min = l;
		max = u;
	}

	// replaces one random note with a random value in [min, max)
	public Chromosome mutate(Chromosome original) throws MathIllegalArgumentException {
		MyChromosome a = (MyChromosome)original;

		List representation = new ArrayList(a.getRepresentation());
		// With bounds 28 and 50 the new note is 28 to 49.
		representation.set(GeneticAlgorithm.getRandomGenerator().nextInt(a.getLength()), (int)(min + (max - min) * Math.random()));
		return a.newFixedLengthChromosome(representation);
	}
}
