// Stand-in for Play services' Fitness DataSet: data points of one stream.
package com.google.android.gms.fitness.data

class DataSet(val dataPoints: List<DataPoint>)
