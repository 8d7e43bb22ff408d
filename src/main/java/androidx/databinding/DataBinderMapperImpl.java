package androidx.databinding;

// The class the data-binding compiler generates for the app: DataBindingUtil looks it up by this name and asks it for
// the binding of each layout. It hands the app's layouts to the app's own mapper.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zenneto.plannet.DataBinderMapperImpl());
    }
}
