/*
 * JUnit tests for the ambient model checker. Each test parses a process or formula, builds or
 * checks states, and compares the text that results, or the console and file output of the
 * command-line entry points. The parsers' Start methods take a file name, so the helpers first
 * write their input to a file under target, and they capture System.out when a test needs printed
 * text. Some entry points read fixed paths or write to the working directory, so those tests
 * create or remove the files themselves.
 */
package ambient.Kripke;

import static org.junit.Assert.*;

import ambient.tree.logic.DisorderedFormulaException;
import ambient.tree.logic.Formula;
import ambient.tree.logic.LogicRoot;
import ambientLogicParser.ambientLogicParser_2;
import ambientParser.ambientParser_2;
import modelChecker.BranchCollection;
import Test.stateGenerator;
import Test.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModelCheckerTest {
	static final String SPEC = "examples/packet.aps", FORMULA = "examples/packet.als";

	/**
	 * Lets lambdas throw checked exceptions, which Runnable does not allow.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs job with System.out sent to a UTF-8 buffer and returns what it printed; the finally
	 * block puts the old stream back even when job throws.
	 */
	static String output(Job job) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	/**
	 * Returns fileName so the call can be passed straight to a parser; Files.write does not create
	 * missing directories, so target must already exist.
	 */
	static String write(String fileName, String text) throws Exception
	{
		Files.write(Paths.get(fileName), text.getBytes("UTF-8"));
		return fileName;
	}

	static String read(String fileName) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(fileName)), "UTF-8");
	}

	static State state(String spec) throws Exception
	{
		return new ambientParser_2(System.in).Start(write("target/test.aps", spec));
	}

	static Formula formula(String text) throws Exception
	{
		return new ambientLogicParser_2(System.in).Start(write("target/test.als", text));
	}

	@Test
	public void stateGeneratorPrintsTheHierarchy() throws Exception
	{
		String out = output(() -> stateGenerator.main(new String[] { SPEC }));
		assertTrue(out, out.startsWith("x[in y.out y] | y[open z | z[w[0]]]\n"));
		// S3 and S8 show the same process at different depths, because State.build makes a new
		// state for each successor and never merges duplicates.
		assertTrue(out, out.contains("\t\t\tS3 : x[0] | y[w[0]]\n\t\tS4 : y[x[out y] | w[0]]\n"));
		assertTrue(out, out.contains("\t\t\tS8 : x[0] | y[w[0]]\n"));
	}

	@Test
	public void reductionRules() throws Exception
	{
		// Redexes are counted in list order: a's in b (0), open d (1), d's in a (2), g's out c
		// (3); f[in f] has no other f, and the a[in a] under the top-level in is never searched.
		State s = state("a[in b | out c] | b[] | open d.e[0] | d[in a] | c[g[out c]] | f[in f] | in a.a[in a]").Execute();
		List<String> next = new ArrayList<String>();
		for (State n : s.nextStates)
			next.add(n.toString());
		assertEquals(Arrays.asList(
				"b[a[out c]] | open d.e[0] | d[in a] | c[g[out c]] | f[in f] | in a.a[in a]",
				"a[in b | out c] | b[0] | e[0] | in a | c[g[out c]] | f[in f] | in a.a[in a]",
				"a[d[0] | in b | out c] | b[0] | open d.e[0] | c[g[out c]] | f[in f] | in a.a[in a]",
				"a[in b | out c] | b[0] | open d.e[0] | d[in a] | g[0] | c[0] | f[in f] | in a.a[in a]"), next);
	}

	@Test
	public void syntaxErrorsGiveNull() throws Exception
	{
		// Start returns null rather than throwing when the input does not parse.
		assertNull(state("a[in b"));
		assertNull(formula("a[T] and"));
	}

	@Test
	public void testPrintsFormulaCtlAndPropositions() throws Exception
	{
		// test.main reads its formula from this fixed path, so the packet formula is copied there
		// and deleted afterwards.
		String fileName = write("D:\\eclipse\\workspace\\ambientspecs\\ambientForm3", read(FORMULA));
		try {
			String out = output(() -> test.main(null));
			assertTrue(out, out.contains("-\nAG (ap0 -> EF ap1)\n"));
			assertTrue(out, out.contains("----------- ap1 -------------\n(x[T] | y[w[0]])\n"));
		} finally {
			new File(fileName).delete();
		}
	}

	@Test
	public void ctlTextOfEveryOperator() throws Exception
	{
		Formula f = formula("EX (not T and F or 0) => AX (a[T] | b[0]) or AG AF c[F] and EG T");
		// The brackets show the parse: and binds tighter than or, and or tighter than =>.
		assertEquals("(EX ((not T and F) or 0) => (AX (a[T] | b[0]) or (AG AF c[F] and EG T)))", f.toString());
		f.convertToCtl();
		// convert walks left before right, so 0, (a[T] | b[0]) and c[F] become ap0, ap1 and ap2,
		// while T and F stay boolean.
		assertEquals("(EX ((! TRUE & FALSE) | ap0) -> (AX ap1 | (AG AF ap2 & EG TRUE)))", f.getCtlString());
		assertEquals(f.getCtlString(), f.toString());
		List<String> aps = new ArrayList<String>();
		for (LogicRoot ap : f.getAtomicPropostionCollection())
			aps.add(ap.getName() + "=" + ap.getString());
		assertEquals(Arrays.asList("ap0=0", "ap1=(a[T] | b[0])", "ap2=c[F]"), aps);
	}

	@Test
	public void normalizeRejectsTemporalInsideSpatial() throws Exception
	{
		// Both fail because EF sits under a spatial operator, amb in the first and | in the
		// second; the third formula has its temporal operator above the spatial parts.
		for (String text : new String[] { "a[EF T]", "(EF a[T]) | T" })
			try {
				formula(text).Normalize();
				fail(text);
			} catch (DisorderedFormulaException e) {
			}
		formula("not a[T] and EF (b[0] | T)").Normalize();
	}

	@Test
	public void spatialSatisfaction() throws Exception
	{
		State s = state("a[0] | b[c[0]] | a[0]").Execute();
		Formula f = formula("(a[0] | a[T]) | b[c[T]] and 0 and a[T] and (a[0] | b[0] | a[0]) and T | b[c[0]]"
				+ " and b[not c[F] and (F or c[T]) => 0] | T");
		f.convertToCtl();
		s.SpatialModelCheck(f);
		// On a[0] | b[c[0]] | a[0], ap0 holds by splitting off both a's; ap1 (0), ap2 and ap3
		// fail, since a[T] needs exactly one component and b[0] does not match b[c[0]]; ap4 holds;
		// in ap5, c[0] fails the final 0, so the implication is false.
		boolean[] expected = { true, false, false, false, true, false };
		assertEquals(expected.length, s.atomicPropositionTable.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals("ap" + i, expected[i], s.atomicPropositionTable.get("ap" + i));
	}

	@Test
	public void jarWritesTheNuSmvModelAndGraph() throws Exception
	{
		output(() -> BranchCollection.main(new String[] { SPEC, FORMULA }));
		String smv = read("output.smv");
		assertTrue(smv, smv.contains("\t\t\t,S8\n};\nASSIGN\n\tinit(state) := S0;\n"));
		assertTrue(smv, smv.contains("\tap0 :=\n\t\tcase\n\t\t\tstate = S0 : FALSE;\n\t\t\tstate = S1 : TRUE;\n"));
		assertTrue(smv, smv.contains("\t\t\tstate = S0 : {S1,S6};\n\t\t\tstate = S1 : {S2,S4};\n"));
		assertTrue(smv, smv.endsWith("\t\t\tTRUE:state;\n\t\tesac;\nSPEC AG (ap0 -> EF ap1)"));
		String dot = read("stateGraph.dot");
		assertTrue(dot, dot.startsWith("digraph G {\nS0 [label=\"S0 : x[in y.out y] | y[open z | z[w[0]]]\"];\nS0 -> S1;\nS0 -> S6;\n"));
		assertTrue(dot, dot.endsWith("S8 [label=\"S8 : x[0] | y[w[0]]\"];\n}"));
		// The file is removed so that the next assertion shows that the disordered formula writes
		// no model.
		new File("output.smv").delete();
		output(() -> BranchCollection.main(new String[] { SPEC, write("target/test.als", "EF a[EF T]") }));
		assertFalse(new File("output.smv").exists());
	}

	@Test
	public void main1PrintsTheHierarchyWithPropositions() throws Exception
	{
		String formula = write("E:\\ambient\\BreachFormula3_SW_7.als", read(FORMULA));
		String spec = write("E:\\ambient\\InputOutputSpec.aps", read(SPEC));
		try {
			String out = output(() -> BranchCollection.main1(null));
			// The proposition order follows Hashtable iteration, not insertion order.
			assertTrue(out, out.contains("StateHierarchyWithAp ----------------------\n"
					+ "S0 : x[in y.out y] | y[open z | z[w[0]]] {ap1=false, ap0=false}\n"
					+ "\tS1 : y[x[out y] | open z | z[w[0]]] {ap1=false, ap0=true}\n"));
			write(formula, "EF a[EF T]");
			out = output(() -> BranchCollection.main1(null));
			assertFalse(out, out.contains("StateHierarchyWithAp"));
		} finally {
			new File(formula).delete();
			new File(spec).delete();
		}
	}

	@Test
	public void nuSmvCodeGenerator() throws Exception
	{
		State s = new ambientParser_2(System.in).Start(SPEC).Execute();
		Formula f = new ambientLogicParser_2(System.in).Start(FORMULA);
		f.convertToCtl();
		s.SpatialModelCheck(f);
		StringWriter sw = new StringWriter();
		NuSmvCodeGenerator.GenerateStateCode(s, sw);
		NuSmvCodeGenerator.GenerateFormulaCode(f, sw);
		String smv = sw.toString();
		// This generator's layout differs from BranchCollection's, with a space after S0 and after
		// case, and 1:state as the default branch.
		assertTrue(smv, smv.contains("\tstate : {S0 ,S1,S2,S3,S4,S5,S6,S7,S8};\nASSIGN\n\tinit(state) := S0;\n"));
		assertTrue(smv, smv.contains("\tap0 :=\n\t\tcase \n\t\t\tstate = S0 : FALSE;\n\t\t\tstate = S1 : TRUE;\n"));
		assertTrue(smv, smv.contains("\t\t\tstate = S7 : {S8};\n\t\t\t1:state;\n\t\tesac;\nSPEC AG (ap0 -> EF ap1)"));
	}
}
