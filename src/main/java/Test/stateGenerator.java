/*
 * Parses the ambient specifications named on the command line into a State, prints it, executes it
 * and prints the resulting state hierarchy; if execution returns null, an error is reported and
 * the run stops.
 */
package Test;

import ambient.Kripke.State;

import ambientParser.ambientParser_2;

public class stateGenerator {	
public static void main (String[] fileNames)
	{
	State g = null;
	ambientParser_2 parser  = new ambientParser_2(System.in); 
	int i=0;
	if (fileNames.length < 1) {
		System.err.println("Hatali kullanim \n" +
				", Programı calistirirken islenecek ambient calculus specification içeren bir dosyayı paremetre olarak giriniz");
		return;
	}
	for (i=0; i<fileNames.length; i++)
	{
		
		// Each pass replaces g, so only the State parsed from the last file is used.
		g = parser.Start(fileNames[i]); 
	}
	System.out.println(g.toString());
	g = g.Execute();
	if (g==null) {
		System.err.println("error at State execution");
		return;
	}
	System.out.println("\n----------------- StateHierarchy ----------------------");
	System.out.print(g.getStateHierarchy());
	System.out.println("\n-----------------------------------------------------");
	}
}
