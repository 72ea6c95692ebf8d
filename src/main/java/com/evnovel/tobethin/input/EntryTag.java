/*
 * Per-row state attached to a value button: the Measurement it edits, bounds in stored units, step
 * and unit in displayed units, and the scale between the two.
 */
package com.evnovel.tobethin.input;

import com.evnovel.tobethin.records.Measurement;

class EntryTag {
    final EntryAdapter adapter;
    public Measurement record;
    public int min, max;
    public float step;
    public String unit;
    public float scale;

    public EntryTag(EntryAdapter entryAdapter, Measurement source, int lowLimit, int highLimit, float stepSize, String unitLabel, float unitScale) {
        adapter = entryAdapter;
        record = source;
        min = lowLimit;
        max = highLimit;
        step = stepSize;
        unit = unitLabel;
        scale = unitScale;
    }

}
