// Stand-in for a shrunken library type that the app only declares a property of.
package ba

class d_2
