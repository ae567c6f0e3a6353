/*
 * Tests BukkitYmlFile and Key against a temp folder. The first test sets typed values by path
 * words, then checks the section, the deep keys and the text written to disk. The second reads a
 * list as an array and as a set, and moves values between keys.
 */
package netherlands.quinten.slickBukkitYml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.MemorySection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BukkitYmlFileTest {

    @TempDir
    File folder;

    @Test
    void typedValuesByPathWordsAreAutoSavedUnderTheHeaderInADerivedFile() throws Exception {
        BukkitYmlFile yml = new BukkitYmlFile(folder, new String[] { "My Stuff" }, null, true, false, "Head");
        Key<Double> speed = new Key<>(double.class, new String[] { "Player Data", "speed" }, yml);
        speed.setValue(1.5);
        assertEquals(1.5, speed.getValue());
        assertTrue(new Key<>(MemorySection.class, new String[] { "Player Data" }, yml).isSection());
        assertEquals(List.of("Player Data", "Player Data.speed"), List.copyOf(yml.getKeys(true)));
        // With folder words {"My Stuff"} and no name, the file lands at
        // my_stuff/bukkit-yml-file.yml, written without any save call.
        String saved = Files.readString(new File(folder, "my_stuff/bukkit-yml-file.yml").toPath());
        assertEquals("# Head\nPlayer Data:\n  speed: 1.5\n", saved);
    }

    @Test
    void listReadsAsTypedArrayOrSetAndMovesOntoAFreeKeyOnly() throws Exception {
        Files.writeString(new File(folder, "data.yml").toPath(), "names:\n- bob\n- ann\nkept: 1\n");
        BukkitYmlFile yml = new BukkitYmlFile(folder, null, "Data", false, false);
        Key<String[]> names = new Key<>(String[].class, new String[] { "names" }, yml);
        assertArrayEquals(new String[] { "bob", "ann" }, names.getValue());
        Set<?> nameSet = new Key<Set>(Set.class, new String[] { "names" }, yml).getValue();
        assertEquals(Set.of("ann", "bob"), nameSet);
        // A move onto "kept", which holds 1, is refused and leaves the 1 in place; a move onto the
        // free "people" succeeds and clears "names".
        assertFalse(names.moveValue(new String[] { "kept" }));
        assertEquals(1, new Key<>(int.class, new String[] { "kept" }, yml).getValue());
        assertTrue(names.moveValue(new String[] { "people" }));
        assertFalse(names.isSet());
        // A Key made with a null type can still move the value back.
        assertTrue(new Key<Object>(null, new String[] { "people" }, yml).moveValue(new String[] { "names" }));
        assertArrayEquals(new String[] { "bob", "ann" }, names.getValue());
    }
}
