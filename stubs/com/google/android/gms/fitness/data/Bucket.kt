// Stand-in for Play services' Fitness Bucket: the aggregated data sets of one time bucket.
package com.google.android.gms.fitness.data

class Bucket(val startTimeMillis: Long, val endTimeMillis: Long, val dataSets: List<DataSet>)
