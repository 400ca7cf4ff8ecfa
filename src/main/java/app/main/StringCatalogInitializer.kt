/*
 * A factory whose every invoke() builds a new StringCatalog over the view model's text repository.
 */
package app.main

import strings.StringCatalog

// One catalog of the app's texts serves both the log list and getStringCatalog().
class StringCatalogInitializer(private val viewModel: MainViewModel) : () -> Any? {
    override fun invoke(): Any? = StringCatalog(viewModel.textRepositoryLocal)
}
