// Rewrites android.support references to AndroidX in the given AARs: args are in/out pairs.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] a) {
        Set<FileMapping> files = new HashSet<>();
        // Arguments are taken as input/output pairs; an odd trailing argument has no partner and
        // is skipped, so three arguments give one mapping.
        for (int i = 0; i + 1 < a.length; i += 2) files.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
        // loadDefaultConfig supplies the jetifier's bundled rewrite rules.
        Processor p = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // All pairs are handed over in one call.
        p.transform2(files, true, false);
    }
}
