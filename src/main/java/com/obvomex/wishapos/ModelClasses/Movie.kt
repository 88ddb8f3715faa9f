/*
 * Builds a batch of titled Movie items, numbered from a starting count.
 */
package com.obvomex.wishapos.ModelClasses

class Movie {
    var title: String? = null

    constructor()

    constructor(title: String) {
        this.title = title
    }

    companion object {
        fun createMovies(itemCount: Int): List<Movie> {
            val movies: MutableList<Movie> = ArrayList<Movie>()
            // Always makes ten items, whatever itemCount is.
            for (i in 0..9) {
                var count: Int
                // A zero start is moved up to one: itemCount 0 gives Movie 1 to Movie 10, while
                // itemCount 5 gives Movie 5 to Movie 14.
                count = if (itemCount == 0) itemCount + 1 + i else itemCount + i
                movies.add(Movie("Movie $count"))
            }
            return movies
        }
    }
}
