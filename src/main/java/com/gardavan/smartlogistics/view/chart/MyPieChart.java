/*
 * Wraps MPAndroidChart's PieChart with a fixed style: percent values, no hole, no legend, labels
 * and values drawn outside the slices on leader lines, and tap-to-highlight. setPieData swaps the
 * values of the existing first data set or builds a styled one on first use, and clears the chart
 * on null or empty input. Slice colors come from createSliceColors, which picks a color by each
 * entry's label, and are rebuilt on each update so they follow the new entries.
 */
package com.gardavan.smartlogistics.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.gardavan.smartlogistics.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>定制PieChart<br>
 */
public class MyPieChart extends PieChart {

    public MyPieChart(Context context) {
        this(context, null);
    }

    public MyPieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    /**初始化样式*/
    public final void initChart() {
        //图表显示
        setNoDataText("暂无数据");
        setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        setEntryLabelColor(ContextCompat.getColor(getContext(), R.color.color_4d));
        setEntryLabelTextSize(14f);
        // Each value shows as its share of the total, e.g. entries 30 and 10 show 75 and 25, with
        // PercentFormatter adding the percent sign.
        setUsePercentValues(true);
        getDescription().setEnabled(false);

        //单击后高亮当前分块
        setHighlightPerTapEnabled(true);
        setDrawHoleEnabled(false);
        setRotationEnabled(true);
        setRotationAngle(0f);
        // 20 extra at top and bottom leaves room for the labels drawn outside the slices.
        setExtraOffsets(0f, 20f, 0f, 20f);
        animateY(800, Easing.EaseInOutQuad);
        setDragDecelerationFrictionCoef(0.95f);

        //隐藏图例
        Legend legend = getLegend();
        // With the legend off, the alignment, orientation and text settings below only show if it
        // is enabled later.
        legend.setEnabled(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);

        legend.setTextSize(14f);
        legend.setTextColor(ContextCompat.getColor(getContext(), R.color.color_4d));
        legend.setFormSize(10f);
    }

    /**设置当前饼图数据*/
    public void setPieData(List<PieEntry> list) {
        if(list != null && list.size() > 0) {
            PieData pieData = getData();
            if(pieData != null && pieData.getDataSetCount() > 0) {
                PieDataSet dataSet = (PieDataSet) pieData.getDataSetByIndex(0);
                // Colors depend on each entry's label, so they are recomputed for the new list
                // rather than kept from the old one.
                dataSet.setColors(createSliceColors(list));
                dataSet.setValues(list);
                pieData.notifyDataChanged();
                notifyDataSetChanged();
            }else {
                PieDataSet dataSet = new PieDataSet(list, "");

                // 设置饼块之间的间隔
                dataSet.setSliceSpace(2f);
                dataSet.setSelectionShift(5f);
                dataSet.setColors(createSliceColors(list));
                // Leader lines start at 80 percent of the radius; the two part lengths shape the
                // bent line to each outside label.
                dataSet.setValueLinePart1OffsetPercentage(80f);
                dataSet.setValueLinePart1Length(0.8f);
                dataSet.setValueLinePart2Length(0.4f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                pieData = new PieData(dataSet);
                // Formats the percentages produced by setUsePercentValues.
                pieData.setValueFormatter(new PercentFormatter());
                pieData.setValueTextColor(ContextCompat.getColor(getContext(), R.color.color_4d));
                pieData.setValueTextSize(14f);

                setData(pieData);
            }
        }else {
            // Null data makes the chart draw its no-data text, and the next non-empty call builds
            // a fresh data set.
            setData(null);
        }

        // The animation replays on every call, including a clear.
        animateY(800, Easing.EaseInOutQuad);
        invalidate();
    }

    //设置显示颜色
    public final List<Integer> createSliceColors(List<PieEntry> list) {
        List<Integer> colorList = new ArrayList<>();
        for(PieEntry entry : list) {
            // Labels outside the five cases add no color, so the list can hold fewer colors than
            // entries; a null label makes the String switch throw NullPointerException.
            switch (entry.getLabel()) {
                case "正常": colorList.add(ContextCompat.getColor(getContext(), R.color.color_2d9ff3)); break;
                case "失联": colorList.add(ContextCompat.getColor(getContext(), R.color.color_ff4a15)); break;
                case "晚归": colorList.add(ContextCompat.getColor(getContext(), R.color.color_8d37f3)); break;
                case "未归": colorList.add(ContextCompat.getColor(getContext(), R.color.color_f3d04d)); break;
                case "请假": colorList.add(ContextCompat.getColor(getContext(), R.color.color_54f341)); break;
            }
        }
        // The list is in entry order, so the color at each position goes with the entry at the
        // same position.
        return colorList;
    }
}
