package app.main

import strings.StringCatalog

// One catalog of the app's texts serves both the log list (0) and getStringCatalog() (1).
class MainViewModelInitializer(private val viewModel: MainViewModel, private val which: Int) : () -> Any? {
    override fun invoke(): Any? = StringCatalog(viewModel.textRepositoryLocal)
}
