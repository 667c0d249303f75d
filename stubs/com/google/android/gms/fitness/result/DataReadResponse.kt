// Stand-in for Play services' Fitness DataReadResponse: buckets of an aggregate read, data sets of a plain read.
package com.google.android.gms.fitness.result

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSet

class DataReadResponse(val buckets: List<Bucket>, val dataSets: List<DataSet>)
