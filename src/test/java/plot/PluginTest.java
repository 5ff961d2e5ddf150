/*
 * Checks plugin loading from jars in the Plugins folder. Small classes of package ext are compiled
 * at test time with the system Java compiler and packed into jars whose file names mark them as
 * tools, readers or writers. The checks cover a tool that runs from the Tools menu, and a FASTA
 * reader and writer that join the reader and writer lists. The test needs a running JDK, since a
 * JRE has no system compiler.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JMenu;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

class PluginTest {

    /**
     * Holds the compiled classes that jar() reads back from ext/ under this folder.
     */
    private static final Path CLASSES = new File(TestSupport.WORK, "ext-classes").toPath();

    /**
     * Compiles a class of package ext against the program.
     */
    private static void compile(String name, String body) throws Exception {
        // The source goes under ext-src/ext so that its path matches package ext. The body is
        // given a package line and an import of File before it is written.
        Path src = Files.createDirectories(new File(TestSupport.WORK, "ext-src/ext").toPath()).resolve(name + ".java");
        Files.writeString(src, "package ext;\nimport java.io.File;\n" + body);
        // The class is compiled against the test's own class path so that plot types resolve. A
        // return code of 0 means it compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", CLASSES.toString(),
                "-cp", System.getProperty("java.class.path"), src.toString()));
    }

    /**
     * Each class is stored as ext/<name>.class inside the jar. The Plugins folder must already
     * exist, and the test creates it before any jar is written.
     */
    private static void jar(String jarName, String... classes) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(TestSupport.WORK, "Plugins/" + jarName)))) {
            for (String c : classes) {
                out.putNextEntry(new JarEntry("ext/" + c + ".class"));
                out.write(Files.readAllBytes(CLASSES.resolve("ext/" + c + ".class")));
            }
        }
    }

    @Test
    void pluginJarsAddToolsAndFileFormats() throws Exception {
        PLOTJ w = TestSupport.open(MapTest.circular());
        File plugins = new File(TestSupport.WORK, "Plugins");
        plugins.mkdirs();
        // Jars left from earlier runs are removed, so that the plugin and reader counts below come
        // only from these five jars.
        for (File f : plugins.listFiles()) {
            f.delete();
        }
        // Length implements PLOTJPlugin, Other implements nothing, and Fasta extends DocumentFile
        // by reading a ">" header line followed by sequence lines.
        compile("Length", "public class Length implements plot.PLOTJPlugin {\n public String getName() { return \"Sequence length\"; }\n"
                + " public String run(String name, String seq, boolean circular) { return name + \": \" + seq.length() + \" bp\"; }\n}\n");
        compile("Other", "public class Other {\n}\n");
        compile("Fasta", "public class Fasta extends plot.DocumentFile {\n public Fasta() { super(\"FASTA (*.fasta)\", \"fasta\"); }\n"
                + " public boolean getFileContents(File f) {\n  String[] l = getFileDataLines(f);\n  if (l == null || !l[0].startsWith(\">\")) return false;\n"
                + "  document = new plot.ProjectDocument(l[0].substring(1), String.join(\"\", java.util.Arrays.copyOfRange(l, 1, l.length)), false);\n  return true;\n }\n"
                + " public boolean saveContents() { return writeLn(\">\" + document.getName()) && writeLn(document.getSequence()); }\n}\n");
        // The test expects one plugin from these jars. The length jar holds a plugin, the none jar
        // holds only a class that is not a plugin, and Unrelated.jar lacks the PLOT_ name.
        jar("PLOT_Plugin_length.jar", "Length", "Other");
        jar("PLOT_Plugin_none.jar", "Other");
        jar("PLOT_Reader_fasta.jar", "Fasta");
        jar("PLOT_Writer_fasta.jar", "Fasta");
        jar("Unrelated.jar", "Length");

        TestSupport.onEdt(() -> {
            Globals.updatePlugins();
            return null;
        });
        assertEquals(1, Globals.defaultPluginPackages.size());
        // Menu 4 is expected to be the Tools menu, with the loaded plugin as its first item.
        JMenu tools = w.getJMenuBar().getMenu(4);
        assertEquals("Sequence length", tools.getItem(0).getText());
        TestSupport.menu(w, "Sequence length");
        // The tool's result is shown in a message dialog, and answer() completes with that
        // message: the name, then the length in bp.
        assertEquals("pCirc: 3000 bp", TestSupport.answer(c -> { }, "OK").get());

        int readers = FileReaders.readers.size(), writers = FileWriters.writers.size();
        FileReaders.loadExternalReaders();
        FileWriters.loadExternalWriters();
        // Each fasta jar adds exactly one entry, the reader to the readers and the writer to the
        // writers.
        assertEquals(List.of(readers + 1, writers + 1), List.of(FileReaders.readers.size(), FileWriters.writers.size()));
        PLOTJ fasta = TestSupport.open(TestSupport.write("seq.fasta", ">pFasta\nACGTACGT\nGGCC\n"));
        // The new reader takes the name from the header and joins the sequence lines.
        assertEquals("pFasta ACGTACGTGGCC", fasta.doc.name + " " + fasta.doc.sequence);
        // The loaded writer is appended after the built-in ones, so it sits at the old size.
        DocumentFile writer = FileWriters.writers.get(writers);
        writer.document = w.doc;
        assertTrue(writer.saveFile(new File(TestSupport.WORK, "out.fasta")));
        assertEquals(List.of(">pCirc", w.doc.sequence), Files.readAllLines(new File(TestSupport.WORK, "out.fasta").toPath()));
        // The third item of the File menu is a submenu, and its second item is expected to be the
        // FASTA writer.
        assertEquals("FASTA (*.fasta)...", ((JMenu) fasta.getJMenuBar().getMenu(0).getItem(2)).getItem(1).getText());
    }
}
