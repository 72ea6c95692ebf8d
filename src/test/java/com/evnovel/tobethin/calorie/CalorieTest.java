/*
 * Checks CalorieRepository against the bundled calorie asset: one shared instance, five groups
 * with their fields, the entries of one group by index, and text search. It then checks how
 * CalorieEntry parses single comma-separated rows. reset clears the cached repository first, so
 * each test reads the asset anew.
 */
package com.evnovel.tobethin.calorie;

import com.evnovel.tobethin.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalorieTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Casts each element to CalorieEntry, so it suits only entry lists, not the group maps.
     */
    private static List<String> names(List entries) {
        List<String> names = new ArrayList<String>();
        for (Object entry : entries)
            names.add(((CalorieEntry) entry).name);
        return names;
    }

    @Test
    public void groupsAndSearchesComeFromTheAsset() {
        CalorieRepository repository = CalorieRepository.getInstance(RuntimeEnvironment.getApplication());
        // A second getInstance returns the very same object.
        assertSame(repository, CalorieRepository.getInstance(RuntimeEnvironment.getApplication()));

        List groups = repository.getEntries();
        assertEquals(5, groups.size());
        // Groups keep asset order: index 2 holds the group whose id is "3", and its empty group
        // field comes back as "".
        Map fruit = (Map) groups.get(2);
        assertEquals("3", fruit.get("id"));
        assertEquals("Fruit", fruit.get("category"));
        assertEquals("", fruit.get("group"));
        assertEquals("Noodles", ((Map) groups.get(1)).get("group"));

        // getGroupEntries takes the list index, so 2 gives the fruit entries in asset order.
        assertEquals(List.of("Apple", "Banana", "Guava"), names(repository.getGroupEntries(2)));
        assertEquals(250f, ((CalorieEntry) repository.getGroupEntries(3).get(0)).calories, 0);

        assertEquals(List.of("White rice (bowl)", "Brown rice (bowl)", "Fried rice (plate)"), names(repository.searchEntries("rice")));
        assertEquals(List.of("Milk tea (cup)", "Green tea (cup)"), names(repository.searchEntries("tea")));
        // An empty query matches all 12 entries; null matches none.
        assertEquals(12, repository.searchEntries("").size());
        assertTrue(repository.searchEntries(null).isEmpty());
    }

    @Test
    public void rowsThatAreNotFiveNumberedFieldsAreInvalid() {
        // A valid row has five fields, a numeric first field and numeric calories; an empty middle
        // field still counts as a field.
        assertTrue(new CalorieEntry(0, "7,Fruit,,Kiwi,61").valid);
        assertFalse(new CalorieEntry(1, "7,Fruit,Kiwi,61").valid);
        assertFalse(new CalorieEntry(2, "7,Fruit,Kiwi,Gold,61,2").valid);
        assertFalse(new CalorieEntry(3, "x,Fruit,,Kiwi,61").valid);
        // Bad calories make the row invalid, yet the name is still read.
        CalorieEntry badCalories = new CalorieEntry(4, "7,Fruit,,Kiwi,many");
        assertFalse(badCalories.valid);
        assertEquals("Kiwi", badCalories.name);
    }
}
