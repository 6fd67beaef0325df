/*
 * Open base for view models; passes the Application to AndroidViewModel.
 */
package a.tlib.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class BaseVM(app: Application) : AndroidViewModel(app)
