package com.gardavan.smartlogistics.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import b.j.f.ContextCompat;

import com.gardavan.smartlogistics.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import chart.format.AxisValueFormatter;
import chart.format.GroupedEntryFormatter;
import chart.format.ListAxisFormatter;
import d.i.a.a.d.BarData;
import d.i.a.a.d.BarDataSet;
import d.i.a.a.d.e_2;
import d.i.a.a.e.IAxisValueFormatter;
import d.i.a.a.e.IValueFormatter;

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

    /**
     * The shorter constructors funnel here, so initChart runs exactly once per instance.
     */
    public MyBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    //初始化样式
    public final void initChart() {

        //图表显示
        setNoDataText("暂无数据");
        setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        setDoubleTapToZoomEnabled(false);
        setPinchZoom(false);
        // Together with the next line, only the X direction can be zoomed.
        setScaleEnabled(true);
        setScaleYEnabled(false);
        setDrawGridBackground(false);
        getDescription().g(false);

        // 显示柱形上的值
        setDrawBarShadow(false);
        setDrawValueAboveBar(true);
        f(800);

        // 隐藏图例
        getLegend().g(false);

        //X轴
        XAxis xAxis = getXAxis();
        xAxis.N(XAxis.XAxisPosition.BOTTOM);
        xAxis.F(false);
        xAxis.G(1f);

        //左Y轴
        YAxis leftAxis = getAxisLeft();
        leftAxis.Z(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.a0(15f);
        leftAxis.E(0f);
        leftAxis.G(1f);
        // setYAxisValueInt takes effect only while this AxisValueFormatter stays installed.
        leftAxis.J(new AxisValueFormatter());

        //右Y轴
        YAxis rightAxis = getAxisRight();
        rightAxis.g(false);
    }

    /**设置当前数据*/
    public void setBarData(List<BarEntry> list) {
        // Null or empty input clears the data, so the "暂无数据" text shows.
        if(list != null && list.size() > 0) {
            BarData barData = getData();
            // Reusing the first data set keeps its formatter and color; only the entries change,
            // so valueIntEnabled is not reapplied here.
            if(barData != null && barData.f() > 0) {
                // The cast holds as long as data is only supplied through this method.
                BarDataSet dataSet = (BarDataSet) barData.e(0);
                dataSet.e1(list);
                // The value grows by 0.1 per entry below 8: 3 entries give 0.3, 7 give 0.7, and 8
                // or more stay at 0.8.
                barData.x(list.size() < 8 ? (list.size() / 10f) : 0.8f);
                barData.s();
                u();
            }else {
                e_2<BarEntry> dataSet = new BarDataSet(list, "");
                GroupedEntryFormatter formatter = new GroupedEntryFormatter();
                // The flag set through setBarValueInt is applied here only when a new data set is
                // built.
                formatter.setIntegerOnly(valueIntEnabled);
                dataSet.B(formatter);
                dataSet.Y0(ContextCompat.getColor(getContext(), R.color.color_primary));

                //创建显示数据
                List dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                barData = new BarData(dataSets);
                barData.v(10f);
                barData.x(list.size() < 8 ? (list.size() / 10f) : 0.8f);
                setData(barData);
            }
        }else {
            setData(null);
        }
        f(800);
        invalidate();
    }

    /**设置Bar值取整*/
    public void setBarValueInt(boolean integerOnly) {
        BarData barData = (BarData) getData();
        if(barData != null && barData.f() > 0) {
            BarDataSet dataSet = (BarDataSet) barData.e(0);
            IValueFormatter formatter = dataSet.z0();
            if(formatter instanceof GroupedEntryFormatter) {
                ((GroupedEntryFormatter) formatter).setIntegerOnly(integerOnly);
            }
        }
        // The flag is stored even without data, so the next new data set picks it up.
        valueIntEnabled = integerOnly;
    }

    /**设置X轴数据*/
    public void setXAxisData(List<String> xAxis) {
        ListAxisFormatter formatter = new ListAxisFormatter(xAxis);
        getXAxis().J(formatter);
    }

    /**设置Y轴取整*/
    public void setYAxisValueInt(boolean integerOnly) {
        IAxisValueFormatter leftAxisFormatter = getAxisLeft().v();
        if(leftAxisFormatter instanceof AxisValueFormatter) {
            ((AxisValueFormatter) leftAxisFormatter).setIntegerOnly(integerOnly);
        }
    }
}
