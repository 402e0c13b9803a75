/*
 * Wraps MPAndroidChart's BarChart with a fixed style for one data set: no legend, description or
 * right axis, X labels at the bottom, a left Y axis from 0, and zoom along X only. setBarData
 * either swaps the values of the existing first data set or builds one on first use, and clears
 * the chart on null or empty input. valueIntEnabled decides how a newly built data set formats bar
 * values; setBarValueInt updates both it and any existing formatter. setXAxisData and
 * setYAxisValueInt act on the axis formatters.
 */
package com.gardavan.smartlogistics.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.gardavan.smartlogistics.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import chart.format.AxisValueFormatter;
import chart.format.GroupedEntryFormatter;
import chart.format.ListAxisFormatter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>定制BarChart<br>
 */
public class MyBarChart extends BarChart {
    /**是否显示柱形上的值取整（默认 true）*/
    public boolean valueIntEnabled = true;

    public MyBarChart(Context context) {
        this(context, null);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains down to this one, so every instance is styled before any data
        // arrives.
        initChart();
    }

    //初始化样式
    public final void initChart() {

        //图表显示
        setNoDataText("暂无数据");
        setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        setDoubleTapToZoomEnabled(false);
        setPinchZoom(false);
        setScaleEnabled(true);
        // Scaling stays on but Y scaling is off, so pinch and drag zoom along X only.
        setScaleYEnabled(false);
        setDrawGridBackground(false);
        getDescription().setEnabled(false);

        // 显示柱形上的值
        setDrawBarShadow(false);
        setDrawValueAboveBar(true);
        animateY(800);

        // 隐藏图例
        getLegend().setEnabled(false);

        //X轴
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps X labels at whole steps, one per bar position, so fractional
        // positions don't repeat a label.
        xAxis.setGranularity(1f);

        //左Y轴
        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Y always starts at 0, and spaceTop 15 adds 15 percent of the range above the tallest
        // bar.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setValueFormatter(new AxisValueFormatter());

        //右Y轴
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**设置当前数据*/
    public void setBarData(List<BarEntry> list) {
        if(list != null && list.size() > 0) {
            BarData barData = getData();
            if(barData != null && barData.getDataSetCount() > 0) {
                BarDataSet dataSet = (BarDataSet) barData.getDataSetByIndex(0);
                dataSet.setValues(list);
                // Bar width is a fraction of one X unit: fewer than 8 bars get size/10, e.g. 3
                // bars give 0.3 and 7 give 0.7, so few bars stay narrow; 8 or more get 0.8.
                barData.setBarWidth(list.size() < 8 ? (list.size() / 10f) : 0.8f);
                // The data must recompute its min and max first, then the chart recalculates its
                // axes from them.
                barData.notifyDataChanged();
                notifyDataSetChanged();
            }else {
                // The formatter's integer setting comes from valueIntEnabled, so a setBarValueInt
                // call made before any data still applies here.
                DataSet<BarEntry> dataSet = new BarDataSet(list, "");
                GroupedEntryFormatter formatter = new GroupedEntryFormatter();
                formatter.setIntegerOnly(valueIntEnabled);
                dataSet.setValueFormatter(formatter);
                dataSet.setColor(ContextCompat.getColor(getContext(), R.color.color_primary));

                //创建显示数据
                List dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                barData = new BarData(dataSets);
                barData.setValueTextSize(10f);
                barData.setBarWidth(list.size() < 8 ? (list.size() / 10f) : 0.8f);
                setData(barData);
            }
        }else {
            // Null data makes the chart draw its no-data text; the next non-empty call then takes
            // the build branch again.
            setData(null);
        }
        // The Y animation replays on every call, including a clear.
        animateY(800);
        invalidate();
    }

    /**设置Bar值取整*/
    public void setBarValueInt(boolean integerOnly) {
        BarData barData = (BarData) getData();
        if(barData != null && barData.getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) barData.getDataSetByIndex(0);
            IValueFormatter formatter = dataSet.getValueFormatter();
            // Only a GroupedEntryFormatter is changed, but the field below is updated either way
            // so a later rebuilt data set uses it.
            if(formatter instanceof GroupedEntryFormatter) {
                ((GroupedEntryFormatter) formatter).setIntegerOnly(integerOnly);
            }
        }
        valueIntEnabled = integerOnly;
    }

    /**设置X轴数据*/
    public void setXAxisData(List<String> xAxis) {
        // Each call makes a new formatter from the list, replacing the previous one.
        ListAxisFormatter formatter = new ListAxisFormatter(xAxis);
        getXAxis().setValueFormatter(formatter);
    }

    /**设置Y轴取整*/
    public void setYAxisValueInt(boolean integerOnly) {
        IAxisValueFormatter leftAxisFormatter = getAxisLeft().getValueFormatter();
        // Acts only while the left axis still holds the AxisValueFormatter set in initChart; no
        // redraw is requested here.
        if(leftAxisFormatter instanceof AxisValueFormatter) {
            ((AxisValueFormatter) leftAxisFormatter).setIntegerOnly(integerOnly);
        }
    }
}
