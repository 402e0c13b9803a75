package chart.format;

import d.i.a.a.c.a_2;
import d.i.a.a.e.c_2;

import java.util.List;

public class ListAxisFormatter implements c_2 {

    public List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String a(float v, a_2 axis) {
        if (labels == null || labels.size() == 0) {
            return "";
        }
        // The value is truncated, then wrapped to the label count. With 3 labels, 4.7 -> index 1.
        return labels.get((int)v % labels.size());
    }
}
