package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DataTest {

	private static Data read(String table, boolean slovenian) {
		return new Data(new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8)), slovenian);
	}

	@Test
	public void tableRowsBecomeGMOsAndAssays() {
		Data data = read("GMO\tSpecies\tFrequency\tA\tB\tC\tD\n"
				+ "units\t\t\t\t\t\t\n"
				+ "notes\t\t\t\t\t\t\n"
				+ "G1\tMaize\t0.5\t1\t1\t0\t0\n"
				+ "short\trow\n"
				+ "G2\tSoy\t0.25\t 1 \t1\t1\tx\n"
				+ "\tSoy\t0.1\t1\t1\t1\t1\n"
				+ "G3\tMaize\t0.125\t0\t0\t1\t1\n", false);

		// Rows 2 and 3, a row of another width and a row without a name are not GMOs.
		assertEquals("[G1, G2, G3]", data.getGmos().keySet().toString());
		assertEquals("[Maize, Soy]", data.getSpecies().toString());
		assertEquals(0.25, data.getGmos().get("G2").getFrequency(), 0);
		// B amplifies the same GMOs as A and is dropped; only a cell reading 1 counts.
		assertEquals("[A, C, D]", data.getAssays().keySet().toString());
		assertFalse(data.getAssays().get("D").getGmos().contains("G2"));

		assertEquals("[G1, G3]", data.getGMONames("Maize").toString());
		assertEquals("[A, C]", data.getAssayNames(data.getSpecies(), 2).toString());
		// Count 0 asks for assays that amplify exactly one GMO, here D for G3 alone.
		assertEquals("[D]", data.getAssayNames(data.getSpecies(), 0).toString());
	}

	@Test
	public void slovenianTablesUseADecimalComma() {
		Data data = read("GMO\tSpecies\tFrequency\tA\n-\t-\t-\t-\n-\t-\t-\t-\nG1\tMaize\t0,75\t1\n", true);
		assertEquals(0.75, data.getGmos().get("G1").getFrequency(), 0);
	}
}
