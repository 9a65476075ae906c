/*
 * Walks each subdirectory of the directory named by the first argument and passes every .aar in it
 * through a Jetifier processor built from the default config. Each archive is transformed into a
 * sibling .jetified file. That file replaces the original only when the processor reports a
 * modified library, and it is deleted in every case.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.nio.file.*;
import java.util.Set;
import java.util.zip.ZipFile;

// Gradle's enableJetifier for DIR/*/*.aar, in place; skips androidx's own aars
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor p = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (File dir : new File(args[0]).listFiles())
            for (File aar : dir.listFiles((d, n) -> n.endsWith(".aar"))) {
                try (ZipFile z = new ZipFile(aar)) {
                    if (new String(z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes())
                            .contains("package=\"androidx.")) continue;
                }
                File out = new File(aar + ".jetified");
                // Unless the processor counts a modified library, the original aar is kept and the
                // new output is thrown away by the next step.
                if (p.transform2(Set.of(new FileMapping(aar, out)), true, false).getNumberOfLibsModified() > 0)
                    Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // This runs on both branches; after a successful move the temporary file no longer
                // exists, so this step then does nothing.
                Files.deleteIfExists(out.toPath());
            }
    }
}
