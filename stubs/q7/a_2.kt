// Stand-in for Play services' Fitness DataReadResponse (shortened name): buckets of an aggregate read, data sets of a plain read.
package q7

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSet

class a_2(val buckets: List<Bucket>, val dataSets: List<DataSet>)
