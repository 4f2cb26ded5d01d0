/*
 * Collects one initializer per ViewModel class through addFactory. build() turns them into a
 * single factory that creates a requested model by running its registered initializer against the
 * CreationExtras.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val factories= mutableListOf<ViewModelInitializer<*>>()
    fun <T : ViewModel> addFactory(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        factories.add (ViewModelInitializer(clazz.java, initializer))
    }
    fun build(): ViewModelProvider.Factory {
        // The array is a copy, so addFactory calls made after build() do not change an already
        // built factory.
        val initializers=factories.toTypedArray<ViewModelInitializer<*>>()
        return InitializerViewModelFactory(*initializers)
    }
}
