AG (y[x[T] | T] | T => EF (x[T] | y[w[0]]))
